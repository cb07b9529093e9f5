/*
 * Manages roles in uas_role and links roles to users (uas_user_role) and to access entries
 * (uas_access_role). Link rows get a UUID id and are inserted only when no link already exists.
 * Write methods report SQL errors by returning false.
 */
package io.selvolio.uas.manager.impl;

import io.selvolio.uas.manager.api.RoleManager;
import io.selvolio.uas.server.api.Role;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class JDBCRoleManager implements RoleManager {
	DBBase db=new DBBase();
	@Override
	public List<Role> listAll(String app) {
		return db.getQuery().query("select * from uas_role where app=?").clazz(Role.class).param(app).list();
	}
	private boolean empty(String str) {
		return str==null||str.trim().length()==0;
	}
	@Override
	public Role add(Role role) {
		// A clash on either code or name, in any app, makes add throw a RuntimeException.
		if(db.checkExists("select 1 from uas_role where code=? or name=?", role.getCode(),role.getName())) {
			throw new RuntimeException("角色已存在");
		}
		String id=(String)db.getExecuter().pojo(role).table("uas_role")
		.id("id").insert()
		.idValue();
		role.setId(id);
		return role;
	}
	@Override
	public Role update(Role role) {
		// Same clash rule as add, except that the role's own row is ignored.
		if(db.checkExists("select 1 from uas_role where (code=? or name=?)and id <> ? ", role.getCode(),role.getName(),role.getId())) {
			throw new RuntimeException("修改失败，存在重名的角色");
		}
		db.getExecuter().pojo(role).table("uas_role")
		.id("id").update();
		return role;
	}
	@Override
	public boolean delete(String id) {
		try {
			// Removes only the role row. User and access links to it stay in place.
			db.getExecuter().execute("delete from uas_role where id=?", id);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public boolean addUser(String userid, String roleId) {
		// A positive asInt result is treated as an existing link, and false is returned without
		// inserting.
		int count= db.getQuery().query("select * from uas_user_role where uid=? and rid=?").param(userid,roleId).asInt();
		if(count>0) {
			return false;
		}
		// A random UUID with its hyphens stripped, which gives 32 hex characters.
		String id = UUID.randomUUID().toString().replaceAll("\\-", "");
		try {
			db.getExecuter().execute("insert into uas_user_role(id,uid,rid) values(?, ?,?)",id,userid,roleId);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return false;
	}
	@Override
	public boolean removeUser(String userid, String roleId) {
		try {
			db.getExecuter().execute("delete from uas_user_role where uid=? and rid=?",userid,roleId);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public boolean addAccess(String accessId, String roleId, int mode) {
		// Same duplicate check as addUser, for the access–role pair. mode is stored only on the
		// new link.
		int count= db.getQuery().query("select * from uas_access_role where aid=? and rid=?").param(accessId,roleId).asInt();
		if(count>0) {
			return false;
		}
		String id = UUID.randomUUID().toString().replaceAll("\\-", "");
		try {
			db.getExecuter().execute("insert into  uas_access_role(id,aid,rid,mode) values(?, ?,?,?)",id,accessId,roleId,mode);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return false;
	}
	@Override
	public boolean removeAccess(String accessId, String roleId) {
		try {
			db.getExecuter().execute("delete from uas_access_role where aid=? and rid=?",accessId,roleId);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public Role byId(String id) {

		return db.getQuery().query("select * from uas_role where id=?").param(id).clazz(Role.class).findOne();
	}
	@Override
	public Role byCode(String code,String app) {

		return db.getQuery().query("select * from uas_role where code=? and app=?").param(code,app).clazz(Role.class).findOne();
	}
	@Override
	public List<Role> byUserId(String id, String app) {
		// Roles linked to the user through uas_user_role. The r.app condition also drops links
		// that have no matching role row.
		return db.getQuery().query("select r.* from uas_user_role ur left join uas_role r on ur.rid=r.id where ur.uid=? and r.app=?").param(id,app).clazz(Role.class).list();
	}
}
