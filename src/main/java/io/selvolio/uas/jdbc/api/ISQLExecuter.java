/*
 * Contract for running statements against the DataSource given through setDataSource.
 * begingTransaction, execute and insertReturnKey declare SQLException, the tryExecute variants
 * declare none, and pojo returns an object-write builder.
 */
package io.selvolio.uas.jdbc.api;

import java.sql.SQLException;

import javax.sql.DataSource;

public interface ISQLExecuter {
    void setDataSource(DataSource dataSource);

    ITransaction begingTransaction() throws SQLException;

    int execute(String sql, Object... params) throws SQLException;

    int execute(String sql) throws SQLException;

    long insertReturnKey(String sql, Object... params) throws SQLException;

    int tryExecute(String sql, Object... params);

    int tryExecute(String sql);

    IPojoExeuter pojo(Object obj);
}
