/*
 * Builds a new DefaultConnectionDataSource on every call from the driver class, URL, account and
 * password of the given AuthSource; nothing is cached, so each call yields a separate instance.
 */
package io.selvolio.uas.system.option;

import io.selvolio.uas.jdbc.DefaultConnectionDataSource;
import io.selvolio.uas.system.AuthSource;
import io.selvolio.uas.system.IDataSourceFactory;

import javax.sql.DataSource;

public class DataSourceFactory implements IDataSourceFactory {

    @Override
    public DataSource getDataSource(AuthSource as) {
        DefaultConnectionDataSource sds = new DefaultConnectionDataSource();
        sds.setDriverClassName(as.getConnDriver());
        sds.setUrl(as.getConnUrl());
        sds.setUsername(as.getConnAccount());
        sds.setPassword(as.getConnPassword());
        return sds;
    }
    
}
