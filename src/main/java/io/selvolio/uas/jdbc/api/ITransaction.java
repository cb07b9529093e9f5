/*
 * Contract for one transaction with its Connection: commit, full or savepoint rollback, savepoint
 * creation and release, an ISQLExecuter and ISQLQuery, and dispose, which declares SQLException.
 */
package io.selvolio.uas.jdbc.api;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

public interface ITransaction {
    void commit() throws SQLException;

    void rollback() throws SQLException;

    Savepoint setSavePiont() throws SQLException;

    void releaseSavepoint(Savepoint savepoint) throws SQLException;

    void rollback(Savepoint savepoint) throws SQLException;

    ISQLExecuter getSQLExecuter();

    ISQLQuery getISQLQuery();

    Connection getConnection();

    void dispose() throws SQLException;
}
