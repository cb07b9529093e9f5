/*
 * Contract for creating, updating, deleting and finding Access entries per app, by mask, by id or
 * by role.
 */
package io.selvolio.uas.manager.api;

import io.selvolio.uas.server.api.Access;

import java.util.List;

public interface AccessManager {
	Access add(Access access);
	boolean update(Access access);
	List<Access> findAll(String appId);
	List<Access> findByMask(String appId, String mask);
	Access findById(String id);

	boolean deleteById(String id);

	/**
	 * 把accessId移动到pid下。
	 */
	boolean appedTo(String accessId, String pid);

	/**
	 * 查询角色的权限
	 */
	List<Access> findByRoleId(String roleId);
}
