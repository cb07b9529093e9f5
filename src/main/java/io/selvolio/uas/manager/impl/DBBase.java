/*
 * Pairs a query object and a statement executer, both bound to the global data source. Each
 * manager creates its own instance.
 */
package io.selvolio.uas.manager.impl;

import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.jdbc.impl.SQLExecuter;
import io.selvolio.uas.jdbc.impl.SQLQuery;

public class DBBase {
	private SQLQuery query= new SQLQuery();
	private SQLExecuter executer;

	public SQLQuery getQuery() {
		return query;
	}
	public void setQuery(SQLQuery query) {
		this.query = query;
	}

	public SQLExecuter getExecuter() {
		return executer;
	}
	public void setExecuter(SQLExecuter executer) {
		this.executer = executer;
	}

	/**
	 * True when the query finds any row at all; the row's contents are not read.
	 */
	public boolean checkExists(String sql,Object... params) {
		Object has = this.getQuery().query(sql).param(params).findOne();
		return has!=null;
	}

	public DBBase() {
		query.setDataSource(GlobalConf.getDataSource());
		executer= new SQLExecuter();
		executer.setDataSource(GlobalConf.getDataSource());
	}


}
