/*
 * Manages menu/access entries in uas_access. They form a tree through pid, and each entry's
 * pathMask is its parent's mask joined directly to its own code. appedTo moves an entry and
 * rewrites its subtree's masks in one transaction. deleteById removes a subtree and then clears
 * role links that point at missing entries.
 */
package io.selvolio.uas.manager.impl;

import io.selvolio.uas.jdbc.api.ITransaction;
import io.selvolio.uas.manager.api.AccessManager;
import io.selvolio.uas.server.api.Access;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JDBCAccessManager implements AccessManager{
	DBBase db=new DBBase();


	@Override
	public Access add(Access access) {
		// A blank or whitespace-only name is rejected with a RuntimeException.
		if(empty(access.getName())) {
			throw new RuntimeException("菜单名称不能为空！");
		}
		// The id produced by the insert is cast to String and copied back onto the entry.
		String id=(String)db.getExecuter().pojo(access).table("uas_access")
		.id("id")
		.igore("tmp")
		.insert().idValue();
		access.setId(id);
		return access;
	}

	@Override
	public boolean update(Access access) {
		if(empty(access.getName())) {
			throw new RuntimeException("菜单名称不能为空！");
		}
		return db.getExecuter().pojo(access).table("uas_access")
		.igore("tmp")
		.id("id")
		.update();


	}

	@Override
	public List<Access> findAll(String app) {
		return db.getQuery().query("select  * from uas_access where app=?")
		.clazz(Access.class)
		.param(app)
		.list();
	}

	@Override
	public List<Access> findByMask(String app, String mask) {
		// Matches every entry whose pathMask starts with the given mask.
		return db.getQuery().query("select  * from uas_access where app=? and pathMask like ?")
		.clazz(Access.class)
		.param(app,mask+"%")
		.list();
	}

	@Override
	public boolean appedTo(String aid, String pid) {
		Access sub = this.findById(aid);
		Access parent = this.findById(pid);
		if("root".equals(pid)) {
			parent=new Access();
			parent.setCode("");
			parent.setPathMask("");
			pid="";
		}
		// Returns false without touching the database when either entry is missing.
		if(sub==null||parent==null) {
			return false ;
		}
		ITransaction tx=null;
		try {
			tx = db.getExecuter().begingTransaction();
			sub.setPid(pid);
			List<Access> alist = this.findByMask(sub.getApp(), sub.getPathMask());
			// masks have no separator, so a sibling's mask may start with this one: keep the entry and its descendants by pid
			Set<String> ids = new HashSet<String>(Collections.singleton(sub.getId()));
			// Repeats passes until a pass adds no id. For example, ids {A} gains child B on the
			// first pass and grandchild C on the second, and the third pass stops the loop.
			for (int n = 0; alist != null && n != ids.size();) {
				n = ids.size();
				for (Access a : alist) if (ids.contains(a.getPid())) ids.add(a.getId());
			}
			String oldmask = sub.getPathMask();
			// Parent mask "M01" plus code "05" gives "M0105". A descendant with mask "M0203" under
			// old mask "M02" becomes "M0105" + "03".
			String newmask=parent.getPathMask()+sub.getCode();
			sub.setPathMask(newmask);
			if(alist!=null&&oldmask!=null) {
				for (Access a : alist) {
					if(!ids.contains(a.getId())) continue;
					try {
						String mask=a.getPathMask();
						mask=newmask+mask.substring(oldmask.length());
						a.setPathMask(mask);
					}catch (Exception e) {
						// keep the old mask when it cannot be rebased
					}

					tx.getSQLExecuter()
					.pojo(a)
					.table("uas_access")
					.igore("tmp").id("id")
					.update();
				}
			}
			// sub is written last so that its new pid wins over the list's own copy of the same
			// row, which still holds the old pid.
			tx.getSQLExecuter()
			.pojo(sub)
			.table("uas_access")
			.igore("tmp").id("id")
			.update();
			tx.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if(tx!=null) tx.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}finally {
			if(tx!=null) {
				try {
					tx.dispose();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public Access findById(String id) {
		return db.getQuery().query("select  * from uas_access where id =?")
		.clazz(Access.class)
		.param(id)
		.findOne();
	}

	@Override
	public boolean deleteById(String id) {
		try {
			db.getExecuter().execute("delete from uas_access where id =?", id);

			// Deletes the direct children, plus every row whose parent sits one to six levels
			// below id. This reaches at most seven levels down. The inner query is wrapped in a
			// derived table so that it reads the same table it deletes from.
			String sql="delete from uas_access  where pid=? or  pid in(select id from (\n" +
					"select a.* from uas_access a \n" +
					"left join uas_access a1 on a.pid=a1.id\n" +
					"left join uas_access a2 on a1.pid=a2.id\n" +
					"left join uas_access a3 on a2.pid=a3.id\n" +
					"left join uas_access a4 on a3.pid=a4.id\n" +
					"left join uas_access a5 on a4.pid=a5.id\n" +
					"where a.pid=? \n" +
					"or a1.pid=? \n" +
					"or a2.pid=? \n" +
					"or a3.pid=? \n" +
					"or a4.pid=? \n" +
					"or a5.pid=? \n) a)";
			db.getExecuter().execute(sql, id,id,id,id,id,id,id);
			// Runs after the entry deletes and removes role links whose aid no longer matches any
			// uas_access row. This includes links to the descendants removed above.
			db.getExecuter().execute("delete from uas_access_role where id in(select id from(select * from uas_access_role ar where  not exists(select 1 from uas_access a where a.id=ar.aid  ))a)");
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public List<Access> findByRoleId(String id) {

		// The rid filter keeps only entries linked to the given role through uas_access_role.
		return db.getQuery().query("select  a.* from uas_access a left join uas_access_role r on a.id=r.aid where r.rid=?").clazz(Access.class).param(id).list();
	}
	/**
	 * True for null, empty, or whitespace-only strings.
	 */
	private boolean empty(String str) {
		return str==null||str.trim().length()==0;
	}

}
