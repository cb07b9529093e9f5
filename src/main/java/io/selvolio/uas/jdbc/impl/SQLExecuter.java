/*
 * Runs updates and inserts through prepared statements. Each call uses either the transaction
 * connection handed in by Transaction or a connection taken from the data source for that call and
 * closed after it. The static open, close and bind helpers are shared with Query, so both keep the
 * same rule: a connection is closed only when it is not the transaction's. begingTransaction
 * returns a Transaction over a new connection with auto-commit off.
 */
package io.selvolio.uas.jdbc.impl;

import io.selvolio.uas.jdbc.api.IPojoExeuter;
import io.selvolio.uas.jdbc.api.ISQLExecuter;
import io.selvolio.uas.jdbc.api.ITransaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class SQLExecuter implements ISQLExecuter {
	private DataSource dataSource;
	// the transaction's connection, when this executer runs inside one
	private Connection txConn;

	public SQLExecuter() {
	}

	SQLExecuter(Connection txConn) {
		this.txConn = txConn;
	}

	@Override
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public ITransaction begingTransaction() throws SQLException {
		// Needs setDataSource first; the connection then belongs to the returned Transaction,
		// whose dispose closes it.
		Connection c = dataSource.getConnection();
		c.setAutoCommit(false);
		return new Transaction(c);
	}

	@Override
	public int execute(String sql, Object... params) throws SQLException {
		Connection c = open(dataSource, txConn);
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			bind(ps, params);
			return ps.executeUpdate();
		} finally {
			close(c, txConn);
		}
	}

	@Override
	public int execute(String sql) throws SQLException {
		return execute(sql, new Object[0]);
	}

	@Override
	public long insertReturnKey(String sql, Object... params) throws SQLException {
		Connection c = open(dataSource, txConn);
		try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			bind(ps, params);
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				// Reads the first column of the first generated-key row, or returns -1 when the
				// driver returns none.
				return rs.next() ? rs.getLong(1) : -1;
			}
		} finally {
			close(c, txConn);
		}
	}

	@Override
	public int tryExecute(String sql, Object... params) {
		try {
			return execute(sql, params);
		} catch (Exception e) {
			// Any failure, whether SQL or other, is dropped and becomes -1; only the sign tells it
			// apart from an update count.
			return -1;
		}
	}

	@Override
	public int tryExecute(String sql) {
		return tryExecute(sql, new Object[0]);
	}

	@Override
	public IPojoExeuter pojo(Object obj) {
		// The pojo executer keeps this executer, so it runs under the same connection rule.
		return new PojoExecuter(this, obj);
	}

	// the table's columns: lower case without underscores → real name
	Map<String, String> columnsOf(String table) throws SQLException {
		Map<String, String> cols = new HashMap<>();
		Connection c = open(dataSource, txConn);
		// "where 1=0" returns no rows but still carries the column metadata.
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("select * from " + table + " where 1=0")) {
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				// Keys go through Query.norm, so the column passwd_changed_on is found under
				// passwdchangedon.
				cols.put(Query.norm(md.getColumnName(i)), md.getColumnName(i));
			}
		} finally {
			close(c, txConn);
		}
		return cols;
	}

	static Connection open(DataSource ds, Connection txConn) throws SQLException {
		// Returns the transaction connection when there is one, otherwise a new connection from
		// the data source.
		return txConn != null ? txConn : ds.getConnection();
	}

	static void close(Connection c, Connection txConn) {
		// Never closes the transaction connection; Transaction.dispose does that.
		if (c != null && c != txConn) {
			try {
				c.close();
			} catch (SQLException e) {
				// already gone
			}
		}
	}

	static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			Object p = params[i];
			// A plain java.util.Date is bound as a Timestamp with the same milliseconds;
			// java.sql.Date and Timestamp are bound as they are.
			if (p instanceof Date && !(p instanceof java.sql.Date) && !(p instanceof Timestamp)) {
				p = new Timestamp(((Date) p).getTime());
			}
			// JDBC parameter indexes start at 1.
			ps.setObject(i + 1, p);
		}
	}
}
