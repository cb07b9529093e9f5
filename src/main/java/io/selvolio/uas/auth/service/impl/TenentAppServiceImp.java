/*
 * Stores TenentApp records in table uas_tenent_app through the DBBase executer and query builders,
 * mapping fields to columns with Alias.getAlias(TenentApp.class). list builds its WHERE clause
 * from whichever filters are non-blank and writes row and page totals back into the caller's Page.
 */
package io.selvolio.uas.auth.service.impl;

import io.selvolio.tools.Alias;
import io.selvolio.uas.auth.service.ITenetAppService;
import io.selvolio.uas.auth.vo.TenentApp;
import io.selvolio.uas.jdbc.api.IQuery;
import io.selvolio.uas.manager.api.Page;
import io.selvolio.uas.manager.impl.DBBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TenentAppServiceImp implements ITenetAppService{
	DBBase db  = new DBBase();

	@Override
	public TenentApp add(TenentApp app) { 
		Long id = (Long) db.getExecuter().pojo(app).alias(Alias.getAlias(TenentApp.class)).table("uas_tenent_app").generatedKey("id").insert().idValue();
		// The database-generated id is copied onto the passed object, which is then returned.
		app.setId(id.intValue());
		return app;
	}

	@Override
	public boolean update(TenentApp app) { 
		return db.getExecuter().pojo(app).alias(Alias.getAlias(TenentApp.class)).table("uas_tenent_app").id("id").update();
	}

	@Override
	public TenentApp findById(String id) { 
		return db.getQuery().query("select * from uas_tenent_app where id=?").clazz(TenentApp.class).alias(Alias.getAlias(TenentApp.class)).param(id).findOne();
	}
	
	@Override
	public TenentApp findByAppId(String id) { 
		// Matches the app_key column, not id.
		return db.getQuery().query("select * from uas_tenent_app where app_key=?").clazz(TenentApp.class).alias(Alias.getAlias(TenentApp.class)).param(id).findOne();
	}

	@Override
	public List<TenentApp> list(String name,String appKey,String phone, String contact,String mail,Page page) { 
		StringBuilder sql = new StringBuilder();
		sql.append("select * from uas_tenent_app ");
		List<Object >plist = new ArrayList<>(); 
		if(!empty(name))
		{ 
			// plist grows by one per added condition, so an empty list means no where has been
			// written yet. Example: name ab and mail x give where (name like ? ) and (mail like ?
			// ) with params %ab% and %x%.
			if(plist.size()==0)
			{
				sql.append(" where ");
			}
			else
			{
				sql.append(" and ");
			} 
			sql.append("(name like ? )");
			plist.add("%"+name+"%");
		}  
		if(!empty(appKey))
		{ 
			if(plist.size()==0)
			{
				sql.append(" where ");
			}
			else
			{
				sql.append(" and ");
			} 
			sql.append("(app_key = ? )");
			// App key is matched exactly; the other filters are substring matches.
			plist.add(appKey);
		}  
		if(!empty(phone))
		{ 
			if(plist.size()==0)
			{
				sql.append(" where ");
			}
			else
			{
				sql.append(" and ");
			} 
			sql.append("(phone like ? )");
			plist.add("%"+phone+"%");
		}  
		// Clauses are added in the order name, app key, phone, mail, contact, and plist follows
		// that order, so parameter positions stay aligned.
		if(!empty(mail))
		{ 
			if(plist.size()==0)
			{
				sql.append(" where ");
			}
			else
			{
				sql.append(" and ");
			} 
			sql.append("(mail like ? )");
			plist.add("%"+mail+"%");
		}  
		if(!empty(contact))
		{ 
			if(plist.size()==0)
			{
				sql.append(" where ");
			}
			else
			{
				sql.append(" and ");
			} 
			sql.append("(contact like ? )");
			plist.add("%"+contact+"%");
		}  
		sql.append(" order by id desc");
		IQuery q = db.getQuery().query(sql.toString());
		List<TenentApp> ulist =  q.clazz(TenentApp.class).alias(Alias.getAlias(TenentApp.class)).param(plist.toArray()).page(page.getPage(), page.getPageSize()).list();
		// Totals are read from the same query q that ran the paged list.
		page.setRows(q.rows());
		page.setTotalPage(q.pages()); 
		return ulist;
	}

	@Override
	public boolean del(String id) { 
		try {
			db.getExecuter().execute("delete from uas_tenent_app where id=?", id);
			// True even if no row matched; false only on SQLException.
			return true;
		} catch (SQLException e) { 
			e.printStackTrace();
		} 
		return false;
	}
	
	private boolean  empty(String str)
	{
		return str==null||str.trim().length()==0;
	} 
	
}
