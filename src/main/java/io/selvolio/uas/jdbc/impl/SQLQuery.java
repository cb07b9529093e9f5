/*
 * Creates a new Query for each call, passing the data source and, when this object was made by
 * Transaction, its connection. The count and findOne shortcuts set no clazz, except the one taking
 * a Class, so their rows come back as maps keyed by upper-cased column label.
 */
package io.selvolio.uas.jdbc.impl;

import io.selvolio.uas.jdbc.api.ISQLQuery;

import java.sql.Connection;

import javax.sql.DataSource;

public class SQLQuery implements ISQLQuery {
	private DataSource dataSource;
	// the transaction's connection, when this query runs inside one
	private Connection txConn;

	public SQLQuery() {
	}

	SQLQuery(Connection txConn) {
		this.txConn = txConn;
	}

	@Override
	public Query query(String sql) {
		return new Query(dataSource, txConn, sql);
	}

	@Override
	public int asInt(String sql) {
		return query(sql).asInt();
	}

	@Override
	public int asInt(String sql, Object... params) {
		return query(sql).param(params).asInt();
	}

	@Override
	public Object findOne(String sql, Object... params) {
		return query(sql).param(params).findOne();
	}

	@Override
	public Object findOne(String sql) {
		return query(sql).findOne();
	}

	@Override
	public Object findOne(String sql, Class t, Object[] params) {
		return query(sql).clazz(t).param(params).findOne();
	}

	@Override
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
