/*
 * Contract for roles within an app: lookups by id, by code and app, or by user and app; adding,
 * updating and deleting roles; and linking users and Access entries to roles, where addAccess also
 * takes an int flag.
 */
package io.selvolio.uas.manager.api;

import io.selvolio.uas.server.api.Role;

import java.util.List;

/**
 * Role
 */
public interface RoleManager {
	List<Role> listAll(String appId);

	Role byId(String id);

	Role byCode(String code, String app);

	List<Role> byUserId(String uid, String app_id);

	Role add(Role role);

	Role update(Role role);

	boolean delete(String id);

	boolean addUser(String uid, String roleId);

	boolean removeUser(String uid, String roleId);

	boolean addAccess(String acId, String roleId, int flag);

	boolean removeAccess(String acId, String roleId);
}
