/*
 * Manages organisations in uas_org as a tree. Each org has a pid and a colon-separated mask such
 * as "Root:D1:D2" built from its ancestors' codes. appendTo moves an org and rebases the masks of
 * its whole subtree in one transaction. add and update keep codes unique. listParents builds the
 * parent chain of TreeItems and caches them for three minutes.
 */
package io.selvolio.uas.manager.impl;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.uas.jdbc.api.IQuery;
import io.selvolio.uas.jdbc.api.ITransaction;
import io.selvolio.uas.manager.api.Org;
import io.selvolio.uas.manager.api.OrgManager;
import io.selvolio.uas.manager.api.Page;
import io.selvolio.uas.manager.api.TreeItem;

import java.sql.SQLException;
import java.util.List;

public class JDBCOrgManager implements OrgManager {
	DBBase db=new DBBase();
	@Override
	public Org findById(String id) {
		return db.getQuery().query("select * from uas_org where id=?").clazz(Org.class).param(id).findOne();
	}

	@Override
	public List<Org> subOrg(String mask) {
		// The ":" suffix keeps the match on path boundaries. Mask "A:B" matches itself and
		// "A:B:C", but not "A:B1".
		return db.getQuery().query("select * from uas_org where mask=? or mask like ?").clazz(Org.class).param(mask,mask+":%").list();

	}

	@Override
	public List<Org> childrenOrg(String id) {
		return db.getQuery().query("select * from uas_org where pid= ?").clazz(Org.class).param(id).list();
	}

	@Override
	public boolean appendTo(String id, String pid) {
		Org sub = this.findById(id);
		Org parent = this.findById(pid);
		// an org cannot move under itself or its own descendant
		if(sub==null||parent==null||(parent.getMask()+":").startsWith(sub.getMask()+":")) {
			return false ;
		}
		ITransaction tx=null;
		try {
			tx = db.getExecuter().begingTransaction();
			sub.setPid(pid);
			List<Org> alist = this.subOrg(sub.getMask());
			String oldmask = sub.getMask();
			// Moving "R:D5" under parent "R:X" gives "R:X:D5", and its child "R:D5:S1" becomes
			// "R:X:D5:S1".
			String newmask=parent.getMask()+":"+sub.getCode();
			sub.setMask(newmask);
			if(alist!=null&&oldmask!=null) {
				for (Org a : alist) {
					try {
						String mask=a.getMask();
						mask=newmask+mask.substring(oldmask.length());
						a.setMask(mask);
					}catch (Exception e) {
						// keep the old mask when it cannot be rebased
					}

					tx.getSQLExecuter()
					.pojo(a)
					.table("uas_org")
					.id("id")
					.update();
				}
			}
			// subOrg also returned sub's own row, which was written with the old pid inside the
			// loop. This final write sets the new pid.
			tx.getSQLExecuter()
			.pojo(sub)
			.table("uas_org")
			.id("id")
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
	public Org add(Org org) {
		// Any existing row with the same code makes add throw a RuntimeException.
		Object has = db.getQuery().query("select 1 as id from uas_org where code=? ").param(org.getCode()).findOne();
		if(has!=null) {
			throw new RuntimeException("部门编号已存在:"+org.getCode());
		}
		String pid = org.getPid();
		// A pid given as the text "null", in any letter case, is treated as having no parent.
		if(pid!=null&&!"null".equalsIgnoreCase(pid)) {
			Org o = findById(pid);
			if(o!=null) {
				if(pid.equals(o.getId())) {
					org.setMask(o.getMask()+":"+org.getCode());
				}
			}

		}
		// A root org, or one whose parent was not found, keeps any mask the caller set. Otherwise
		// its mask is just its code.
		if(org.getMask()==null) {
			org.setMask(org.getCode());
		}

		String id=(String)db.getExecuter()
		.pojo(org)
		.table("uas_org")
		.id("id")
		.insert()
		.idValue();

		org.setId(id);
		return org;
	}

	private Org getByMask(String mask) {
		Org org = db.getQuery().query("select * from uas_org where mask=?").clazz(Org.class).param(mask).findOne();
		return org;
	}

	private void setLevel123(Org org, String mask) {
		String[] paths=mask.split(":");
	}

	@Override
	public boolean del(String id) {
		try {
			db.getExecuter().execute("delete from uas_org where id=?", id);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean update(Org org) {
		// The uniqueness check skips the org's own row, so keeping the same code is allowed.
		Object has = db.getQuery().query("select 1 as id from uas_org where code=? and id<> ? ").param(org.getCode(),org.getId()).findOne();
		if(has!=null) {
			throw new RuntimeException("部门编号已存在:"+org.getCode());
		}
		if(org.getMask()==null) {
			org.setMask(org.getCode());
		}
		return db.getExecuter().pojo(org)
		.table("uas_org")
		.id("id")
		.update();
	}

	@Override
	public List<Org> list(String name, String mask,Page page) {
		IQuery q;
		// With no filters, only top-level orgs are listed (pid null or empty). Each filter is a
		// prefix match, and the mask match here has no ":" boundary.
		if(name==null&&mask==null) {
			q=db.getQuery().query("select * from uas_org where pid is null or pid ='' ").clazz(Org.class).page(page.getPage(), page.getPageSize());
		}else if(name!=null&&mask!=null) {
			q=db.getQuery().query("select * from uas_org where name like ? and mask like ?").clazz(Org.class).param(name+"%",mask+"%").page(page.getPage(), page.getPageSize());
		}else if(name!=null){
			q=db.getQuery().query("select * from uas_org where name like ? ").clazz(Org.class).param(name+"%").page(page.getPage(), page.getPageSize());
		}else {
			q=db.getQuery().query("select * from uas_org where mask like ? ").clazz(Org.class).param(mask+"%").page(page.getPage(), page.getPageSize());
		}
		List<Org> olist=q.list();
		page.setRows(q.rows());
		page.setTotalPage(q.pages());
		return olist;
	}
	@Override
	public List<Org> listAll() {
		return db.getQuery().query("select * from uas_org")
		.clazz(Org.class)
		.list();
	}

	public static void main(String[] arg) {
		// Prints each prefix of the path: "RootOrg", "RootOrg:D0133" and "RootOrg:D0133:D013308".
		String mask = "RootOrg:D0133:D013308";
		String[] paths=mask.split(":");
		if(paths.length>0) {
			System.out.println(paths[0]);
		}
		if(paths.length>1) {
			System.out.println(paths[0]+":"+paths[1]);
		}
		if(paths.length>2) {
			System.out.println(paths[0]+":"+paths[1]+":"+paths[2]);
		}
	}

	public Org getParent(String id) {
		// Finds the org that has a child with the given id.
		String sql="select * from uas_org o where exists(select 1 from uas_org o2 where o2.pid=o.id and o2.id=? )";
		return db.getQuery().query(sql).clazz(Org.class).param(id).findOne();
	}

	/**
	 * Tree items keyed by org id. Each entry lives 1000*60*3 = 180,000 ms, which is three minutes.
	 */
	LRUCache<String, TreeItem<Org>> orgCache= new LRUCache<String, TreeItem<Org>>();
	@Override
	public List<Org> listParents(String id) {
		// On a cache hit, the parents come from the item that is already linked.
		TreeItem<Org> item = orgCache.get(id);
		if(item!=null) {
			return item.getParents();
		}
		Org o = this.findById(id);
		if(o==null) {
			return null;
		}
		item= new TreeItem<Org>(o);
		orgCache.put(item.get().getId(), item, 1000l*60*3);


		// walk up the parent chain, at most 50 levels
		TreeItem<Org> p=item;
		// Each step appends the current item to its parent item. A cached parent ends the walk,
		// because the links above it were built earlier. A blank pid or a missing row also ends
		// the walk, and so does the 50-step limit.
		for(int i=0;i<50;i++) {
			TreeItem<Org> child= p;
			String pid = child.get().getPid();
			if(pid==null||pid.trim().equals("")) {
				break;
			}
			p = orgCache.get(pid);
			if(p!=null) {
				p.append(child);
				break;
			}else {
				Org pa = this.findById(pid);
				if(pa==null) {
					break;
				}
				p= new TreeItem<Org>(pa);
				p.append(child);
				orgCache.put(p.get().getId(), p,1000l*60*3);
			}
		}
		return item.getParents();
	}

}
