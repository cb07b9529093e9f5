/*
 * Query contract that keeps an IPagination, read and replaced through getPagination and
 * setPagination, next to its DataSource. Its query overloads take a SQL string with an optional
 * page number and page size, an optional row type, and optional parameters.
 */
package io.selvolio.uas.jdbc.api;

import java.util.List;

import javax.sql.DataSource;

public interface ISQLQuery3 {
	IPagination getPagination();

	void setPagination(IPagination pagination);

	void setDataSource(DataSource dataSource);

	int asInt(String sql);

	int asInt(String sql, Object... params);

	Object findOne(String sql, Class<?> type);

	Object findOne(String sql, Class<?> type, Object... params);

	List query(String sql);

	List query(String sql, Object... params);

	List query(String sql, int pagaNo, int pageSize);

	List query(String sql, int pagaNo, int pageSize, Object... params);

	<T> List query(String sql, Class<T> type, int pagaNo, int pageSize);

	<T> List query(String sql, Class<T> type, int pagaNo, int pageSize, Object... params);
}
