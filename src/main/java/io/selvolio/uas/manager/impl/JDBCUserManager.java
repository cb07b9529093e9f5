/*
 * Implements user and position management on the uas_user, uas_org, uas_position and uas_user_role
 * tables through the query and executer builders of one shared DBBase. Read queries pass passwd
 * and salt to igore, while add and upate check that the account is unique and derive deptId by
 * walking up the org tree to a level-2 org. Password changes hash with a fresh random salt from
 * Glue's Password and then remove the user from Glue's user cache. Paged queries copy the row and
 * page totals back into the caller's Page.
 */
package io.selvolio.uas.manager.impl;

import io.selvolio.tools.Tokens;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.Password;
import io.selvolio.uas.jdbc.api.IQuery;
import io.selvolio.uas.manager.api.Org;
import io.selvolio.uas.manager.api.Page;
import io.selvolio.uas.manager.api.Position;
import io.selvolio.uas.manager.api.UserManager;
import io.selvolio.uas.manager.api.UserVRoleVo;
import io.selvolio.uas.server.api.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JDBCUserManager implements UserManager{
	
	/**
	 * Every query and update in this class runs through this single DBBase instance.
	 */
	DBBase db = new DBBase();
	

	
	public User findById(String id){
		return db.getQuery().query("select * from uas_user where id=?")
		.igore("passwd","salt")		
		.clazz(User.class)
		.param(id)
		.findOne();
	}
	/**
	 * Each filter is applied only when it is non-null, and plist.size() shows whether an earlier
	 * filter was added, so the first one gets " where " and later ones get " and ". Name or
	 * account is a prefix match: nameOrAccount "li" binds "li%" twice, once for each column.
	 */
	public List<User> list(String nameOrAccount,String orgid,String orgmask,String posistion,Page page){
		StringBuilder sql = new StringBuilder();
		sql.append("select * from uas_user ");
		List plist = new ArrayList();
		if(nameOrAccount!=null) {
			if(plist.size()==0) {
 				sql.append(" where ");
 			}else {
 				sql.append(" and ");
 			}
			sql.append("(name like ? or account like ?)");
			plist.add(nameOrAccount+"%");
			plist.add(nameOrAccount+"%");
		}
		if(orgid!=null) {
 			if(plist.size()==0) {
 				sql.append(" where ");
 			}else {
 				sql.append(" and ");
 			}
			sql.append(" orgid =?");
			plist.add(orgid);
		}
		if(orgmask!=null) {
			if(plist.size()==0) {
 				sql.append(" where ");
 			}else {
 				sql.append(" and ");
 			}
			// Keeps users whose org has a mask that starts with orgmask.
			sql.append(" orgId in (select id from uas_org where mask like ?) ");
			plist.add(orgmask+"%");
		}
		if(posistion!=null) {
 			if(plist.size()==0) {
 				sql.append(" where ");
 			}else {
 				sql.append(" and ");
 			}
			sql.append(" position =?");
			plist.add(posistion);
		}
		// q is held in a variable because rows() and pages() are read from it after list() runs.
		// Page carries the paging request in and the totals back out.
		IQuery q =  db.getQuery().query(sql.toString())
				.igore("passwd","salt");				
				List<User> ulist = q.clazz(User.class)
				.param(plist.toArray())
				.page(page.getPage(), page.getPageSize())
				.list();
				page.setRows(q.rows());
				page.setTotalPage(q.pages());
		return ulist;
	}
	
	public boolean upate(User user) {
		
		// The id<> ? condition leaves out the user's own row, so saving a user with its current
		// account is not rejected.
		Object has = db.getQuery().query("select 1 as id from uas_user where account=? and id<> ?").param(user.getAccount(),user.getId()).findOne();
		if(has!=null) {
			throw new RuntimeException("账号已存在:"+user.getAccount());
		}
		if(user.getOrgId()!=null) {
			String oid = user.getOrgId();
			// Empty, "null" and "undefined" strings from the client become a real null, so getDept
			// returns null and deptId keeps whatever value the User already had.
			if("".equals(oid) || "null".equals(oid) || "undefined".equals(oid)) {
				user.setOrgId(null);
			}
			Org g = getDept(user.getOrgId());
			if(g!=null) {
				user.setDeptId(g.getId());
			}
		}
		// passwd and salt are ignored here so that an update does not overwrite credentials, which
		// changePwd sets.
		return db.getExecuter()
		.pojo(user)
		.igore("passwd","salt","hash","ip")
		.table("uas_user")
		.id("id")
		.update();		
	}
	/**
	 * Requires an account and a name that are not blank, and an account that no existing row uses.
	 */
	public User add(User user) {		
		if(empty(user.getAccount())) {
			throw new RuntimeException("账号不能为空！");
		}
		if(empty(user.getName())) {
			throw new RuntimeException("姓名不能为空！");
		}
		Object has = db.getQuery().query("select 1 as id from uas_user where account=? ").param(user.getAccount()).findOne();
		if(has!=null) {
			throw new RuntimeException("账号已存在:"+user.getAccount());
		}
		if(user.getOrgId()!=null) {			
			Org g = getDept(user.getOrgId());
			if(g!=null) {
				user.setDeptId(g.getId());
			}
		}
		// Unlike upate, this insert does not ignore passwd and salt. The id returned by idValue is
		// written back into user.
		String id = (String)db.getExecuter()
		.pojo(user)
		.igore("hash","ip")
		.table("uas_user")
		.id("id")
		.insert()
		.idValue();
		user.setId(id);
		return user;
	}
	
	// walks up the org tree to the level-2 org
	private Org getDept(String orgid) {
		// Follows pid with one query per level. For an org at level 4, it reads the level-4,
		// level-3 and level-2 rows and returns the last one. A missing row or a null pid ends with
		// null.
		if(orgid==null) {
			return null;
		}
		Org o = db.getQuery().query("select * from uas_org where id=?").clazz(Org.class).param(orgid).findOne();
		if(o==null)return null;
		if(o.getLevel()==2)return o;
		return getDept(o.getPid());
	}
	
	/**
	 * A SQLException is reported as false instead of being thrown. active is stored in status
	 * without any check.
	 */
	public boolean active(String id,int active) {
		try {
			db.getExecuter().execute("update uas_user set status=? where id=?",active,id);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Sets a random 8-character password and returns it in plain form for the caller to pass on,
	 * or returns null if the update failed.
	 */
	public String changePwd(String id) {
		String pwd = Tokens.randomString(8);
		if(changePwd(id, pwd)) {
			return pwd;
		}		
		return null;
	}
	
	/**
	 * The role id is part of the join condition, so the left join returns every user, and roleId
	 * is null for users who lack the role. show can be ALL, IN (in which case roleId is bound a
	 * second time) or NOTIN.
	 */
	@Override
	public List<UserVRoleVo> findUserByRole(String roleId, String name, String show,Page page) {		
		String sql = "select u.*,ur.rid as roleId from uas_user u left join uas_user_role ur on u.id=ur.uid and ur.rid=?";
		List paralist = new ArrayList();
		paralist.add(roleId);
		if(show!=null && show.trim().length()>0) {
			if("ALL".equalsIgnoreCase(show)) {
				sql+=" where 1=1 ";
			}else if("IN".equalsIgnoreCase(show)) {
				sql+=" where ur.rid=?";
				paralist.add(roleId);
			}else if("NOTIN".equalsIgnoreCase(show)) {
				sql+=" where ur.rid is null";
			}
		}
		
		if(name!=null && !"".equals(name.trim())) {
			sql+=" and( u.name like ? or u.account like ?)";
			paralist.add(name+"%");
			paralist.add(name+"%");
		}		
		IQuery q = db.getQuery().query(sql); 
		List<UserVRoleVo> ulist = q.clazz(UserVRoleVo.class)
				.param(paralist.toArray())
				.igore("passwd","salt")
				.page(page.getPage(), page.getPageSize())				
				.list();
		
		page.setRows(q.rows());
		page.setTotalPage(q.pages());
		return ulist;
	}
	
	
	/**
	 * Each change draws a new 16-character salt and stores the encoded hash with it. It also
	 * records the change time and clears mustChangePasswd.
	 */
	public boolean changePwd(String id, String passwd) {
		String salt = Tokens.randomString(16);
		Password p = Glue.getPassword();
		String code = p.encode(passwd,salt);
		try {
			db.getExecuter().execute("update uas_user set passwd=? ,salt =?,passwd_changed_on=? ,mustChangePasswd=0 where id=?",code,salt,new Date(),id);
			// Removes the user from Glue's user cache only after the row has been updated.
			Glue.getUserCache().removeById(id,null);
			return true;					
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public List<Position> getPositions(){		
		return db.getQuery().query("select * from uas_position").clazz(Position.class).list();
	}
	
	public Position addPosition(Position pos) {
		String id = (String)db.getExecuter()
		.pojo(pos)
		.table("uas_position")
		.id("id")
		.insert()
		.idValue();
		pos.setId(id);
		return pos;
	}
		
	/**
	 * A SQLException gives false. Deleting an id that does not exist still returns true.
	 */
	public boolean delPosition(String id) {
		try {
			db.getExecuter().execute("delete from uas_position where id=?",id);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	/**
	 * Returns the same pos it was given, whatever the update affected.
	 */
	public Position updatePosition(Position pos) {
		db.getExecuter()
		.pojo(pos)
		.table("uas_position")
		.id("id")
		.update();
		return pos;
	}
	
	@Override
	public boolean del(String id) {
		try {
			db.getExecuter().execute("delete from uas_user where id=?",id);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Loads the full row, including passwd and salt, encodes old with the stored salt, and changes
	 * the password only when the two hashes are equal. A missing user, salt or stored hash gives
	 * false.
	 */
	@Override
	public boolean changeMyPwd(String id, String old, String passwd) {		
		User u = db.getQuery().
				query("select * from uas_user where id=?")
				.clazz(User.class)
				.param(id)
				.findOne();
		if(u==null || u.getId()==null	
				|| u.getSalt()==null
				|| u.getPasswd()==null) return false;
		Password p = Glue.getPassword();
		String hash = p.encode(old,u.getSalt());
		if(hash.equals(u.getPasswd())) return changePwd(id, passwd);
		return false;		
	}
	
	/**
	 * Whitespace-only strings count as empty.
	 */
	private boolean empty(String str) {
		if(str==null || str.trim().length()==0) {
			return true;
		}
		return false;
	}
	
	
	
}
