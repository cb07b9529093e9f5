/*
 * Contract for user administration: lookup by id, paged search by name or account, org, org mask
 * and position, add, update, activation state, delete, password changes, a paged role-membership
 * listing, and create, read, update and delete for Position records.
 */
package io.selvolio.uas.manager.api;

import io.selvolio.uas.server.api.User;

import java.util.List;

public interface UserManager {
	User findById(String id);

	List<User> list(String nameOrAccount, String orgid, String orgmask, String posistion, Page page);

	boolean upate(User user);

	User add(User user);

	boolean active(String id, int state);

	boolean del(String id);

	/**
	 * Unlike the two-argument form, which returns a boolean, this form takes only the id and
	 * returns a String.
	 */
	String changePwd(String id);

	boolean changePwd(String id, String password);

	boolean changeMyPwd(String id, String oldPwd, String newPwd);

	List<UserVRoleVo> findUserByRole(String roleId, String name, String show, Page page);

	List<Position> getPositions();

	Position addPosition(Position p);

	boolean delPosition(String id);

	Position updatePosition(Position p);

}
