/*
 * Extends User with one more String, roleId, with its getter and setter.
 */
package io.selvolio.uas.manager.api;

import io.selvolio.uas.server.api.User;

public class UserVRoleVo extends User {
	private String roleId;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
