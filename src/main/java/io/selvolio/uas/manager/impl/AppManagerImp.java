/*
 * Stores and queries apps in the uas_app table. Every call runs through its own DBBase.
 */
package io.selvolio.uas.manager.impl;

import io.selvolio.uas.jdbc.api.IQuery;
import io.selvolio.uas.manager.api.App;
import io.selvolio.uas.manager.api.AppManager;
import io.selvolio.uas.manager.api.Page;

import java.util.ArrayList;
import java.util.List;

public class AppManagerImp implements  AppManager{

	DBBase db=new DBBase();
	@Override
	public App add(App app) {
		db.getExecuter().pojo(app).table("uas_app")
		.id("id")
		.insert();
		return app;
	}

	@Override
	public boolean update(App app) {
		return db.getExecuter().pojo(app).table("uas_app")
		.id("id")
		.update();

	}

	@Override
	public List<App> findAll(String app, Page page) {
		StringBuilder sql=new StringBuilder();
		sql.append("select * from uas_app ");
		ArrayList<Object> plist = new ArrayList<Object>();
		// plist is still empty at this check, so the clause always starts with "where". A name of
		// "ad" becomes the parameter "ad%", which is a prefix match.
		if(app!=null) {
			if(plist.size()==0) {
				sql.append(" where ");
			}else {
				sql.append(" and ");
			}
			sql.append("(name like ? )");
			plist.add(app+"%");

		}

		IQuery q=db.getQuery().query(sql.toString());
		List<App> ulist= q.clazz(App.class)
		.param(plist.toArray())
		.page(page.getPage(), page.getPageSize())
		.list();
		// The row and page counts come from the same query object after list, so the caller's Page
		// is filled in as a side result.
		page.setRows(q.rows());
		page.setTotalPage(q.pages());
		return ulist;
	}

	@Override
	public App findById(String id) {
		return db.getQuery().query("select  * from uas_app where id=?")
		.clazz(App.class)
		.param(id)
		.findOne();
	}

	@Override
	public boolean deleteById(String id) {
		// Returns true only when at least one row was deleted.
		return db.getExecuter().tryExecute("delete from uas_app where id=?", id)>0;
	}

}
