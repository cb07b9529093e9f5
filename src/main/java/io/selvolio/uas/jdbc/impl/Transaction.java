/*
 * Wraps one connection with auto-commit off and passes commit, rollback and savepoint calls
 * straight to it. The executers and queries made here share that connection, and their close calls
 * leave it open. dispose ends the transaction: uncommitted work is rolled back, auto-commit is
 * restored, and the connection is closed even if those steps fail.
 */
package io.selvolio.uas.jdbc.impl;

import io.selvolio.uas.jdbc.api.ISQLExecuter;
import io.selvolio.uas.jdbc.api.ISQLQuery;
import io.selvolio.uas.jdbc.api.ITransaction;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

public class Transaction implements ITransaction {
	private final Connection conn;

	Transaction(Connection conn) {
		this.conn = conn;
	}

	@Override
	public void commit() throws SQLException {
		conn.commit();
	}

	@Override
	public void rollback() throws SQLException {
		conn.rollback();
	}

	@Override
	public Savepoint setSavePiont() throws SQLException {
		return conn.setSavepoint();
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		conn.releaseSavepoint(savepoint);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		conn.rollback(savepoint);
	}

	@Override
	public ISQLExecuter getSQLExecuter() {
		return new SQLExecuter(conn);
	}

	@Override
	public ISQLQuery getISQLQuery() {
		return new SQLQuery(conn);
	}

	@Override
	public Connection getConnection() {
		return conn;
	}

	@Override
	public void dispose() throws SQLException {
		try {
			// Runs only while auto-commit is off, so any work not yet committed is discarded
			// before the connection closes.
			if (!conn.getAutoCommit()) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
		} finally {
			conn.close();
		}
	}
}
