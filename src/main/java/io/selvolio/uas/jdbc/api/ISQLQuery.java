/*
 * Query contract over a DataSource: query returns a chainable IQuery, while asInt and findOne take
 * a SQL string and optional parameters directly.
 */
package io.selvolio.uas.jdbc.api;

import javax.sql.DataSource;

public interface ISQLQuery {
	IQuery query(String sql);

	int asInt(String sql);

	int asInt(String sql, Object... params);

	Object findOne(String sql, Object... params);

	Object findOne(String sql);

	Object findOne(String sql, Class t, Object[] params);

	void setDataSource(DataSource dataSource);
}
