package io.selvolio.uas.system;

import javax.sql.DataSource;

/**
 * makes the data source of an auth source
 */
public interface IDataSourceFactory {
	DataSource getDataSource(AuthSource as);
}
