/*
 * Builds and runs one SQL select through fluent setters. param, page, clazz, igore and alias fill
 * fields; then list, findOne, asInt or raw runs the statement. It runs on the transaction's
 * connection when one was given, otherwise on a fresh connection from the data source that is
 * closed afterwards. Rows come back as maps keyed by upper-cased column label, or, when clazz is
 * set, as new instances filled through one-argument setters matched by norm. When the page size is
 * positive, list counts the rows with asInt before fetching one page, and rows and pages report
 * what the last list call found.
 */
package io.selvolio.uas.jdbc.impl;

import io.selvolio.uas.jdbc.api.IQuery;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class Query implements IQuery {
	private final DataSource dataSource;
	private final Connection txConn;
	private final String sql;
	/**
	 * Empty by default, so bind sets no parameters; param replaces the whole array and does not
	 * append to it.
	 */
	private Object[] params = new Object[0];
	private Class<?> clazz;
	/**
	 * Holds keys already passed through norm, so the check in asBean compares like with like.
	 */
	private final Set<String> igores = new HashSet<>();
	/**
	 * Keys are property names and values are column labels; asBean inverts this map for every row.
	 */
	private Map aliases;
	private int pageNo;
	private int pageSize;
	/**
	 * Set only by list; stays 0 until list has run.
	 */
	private int rows;
	private int pages;

	Query(DataSource dataSource, Connection txConn, String sql) {
		this.dataSource = dataSource;
		this.txConn = txConn;
		this.sql = sql;
	}

	@Override
	public Query page(int pageNo, int pageSize) {
		// Page numbers below 1 become 1, so the offset built in list is never negative; a pageSize
		// of 0 or less turns paging off.
		this.pageNo = pageNo < 1 ? 1 : pageNo;
		this.pageSize = pageSize;
		return this;
	}

	@Override
	public Query param(Object... params) {
		// A null array becomes an empty one, so bind always gets an array to loop over.
		this.params = params == null ? new Object[0] : params;
		return this;
	}

	@Override
	public Query clazz(Class<?> t) {
		this.clazz = t;
		return this;
	}

	@Override
	public Query igore(String... fields) {
		for (String f : fields) {
			// Stored through norm so that a field matches whatever its case or underscores.
			igores.add(norm(f));
		}
		return this;
	}

	@Override
	public Query alias(Map aliases) {
		this.aliases = aliases;
		return this;
	}

	@Override
	public List list() {
		if (pageSize > 0) {
			rows = asInt();
			// Ceiling division: 25 rows with pageSize 10 gives (25 + 9) / 10 = 3 pages, and 0 rows
			// gives 0 pages.
			pages = (rows + pageSize - 1) / pageSize;
			// Page 3 of size 10 appends "limit 10 offset 20"; the count ran as a separate
			// statement just before, with the same params.
			return run(sql + " limit " + pageSize + " offset " + (pageNo - 1) * pageSize, 0);
		}
		List l = run(sql, 0);
		rows = l.size();
		// Without paging the whole result is one page, or no page when it is empty.
		pages = rows == 0 ? 0 : 1;
		return l;
	}

	@Override
	public <T> T findOne() {
		// A max of 1 makes run call setMaxRows(1); the first row is returned, or null when there
		// is none.
		List l = run(sql, 1);
		return l.isEmpty() ? null : (T) l.get(0);
	}

	@Override
	public int asInt() {
		Connection c = null;
		try {
			c = SQLExecuter.open(dataSource, txConn);
			// Wraps the query as a derived table named uas_count_, so the count covers exactly the
			// rows the query itself would return.
			try (PreparedStatement ps = c.prepareStatement("select count(*) from (" + sql + ") uas_count_")) {
				SQLExecuter.bind(ps, params);
				try (ResultSet rs = ps.executeQuery()) {
					// An empty result yields 0.
					return rs.next() ? rs.getInt(1) : 0;
				}
			}
		} catch (SQLException e) {
			// The SQLException becomes unchecked, keeping its message and cause.
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			// Closes only a connection this method opened; a transaction's connection stays open.
			SQLExecuter.close(c, txConn);
		}
	}

	@Override
	public int rows() {
		return rows;
	}

	@Override
	public int pages() {
		return pages;
	}

	@Override
	public Collection raw() {
		// Clears clazz so run returns maps, and restores it in finally even when run throws.
		Class<?> c = clazz;
		clazz = null;
		try {
			return run(sql, 0);
		} finally {
			clazz = c;
		}
	}

	private List run(String q, int max) {
		List result = new ArrayList();
		Connection c = null;
		try {
			c = SQLExecuter.open(dataSource, txConn);
			try (PreparedStatement ps = c.prepareStatement(q)) {
				SQLExecuter.bind(ps, params);
				// A max of 0 means no row limit.
				if (max > 0) {
					ps.setMaxRows(max);
				}
				try (ResultSet rs = ps.executeQuery()) {
					ResultSetMetaData md = rs.getMetaData();
					// Setters are looked up once per query, not once per row.
					Map<String, Method> setters = clazz == null ? null : setters(clazz);
					while (rs.next()) {
						result.add(clazz == null ? asMap(rs, md) : asBean(rs, md, setters));
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			SQLExecuter.close(c, txConn);
		}
		return result;
	}

	/**
	 * Labels are upper-cased, so user_id comes back under USER_ID; two labels that differ only in
	 * case leave the later column's value.
	 */
	private Map asMap(ResultSet rs, ResultSetMetaData md) throws SQLException {
		Map m = new HashMap();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			m.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
		}
		return m;
	}

	private Object asBean(ResultSet rs, ResultSetMetaData md, Map<String, Method> setters) throws Exception {
		// Needs a no-argument constructor; a new instance is made for each row.
		Object o = clazz.getDeclaredConstructor().newInstance();
		Map<String, String> columnToProperty = new HashMap<>();
		if (aliases != null) {
			for (Object e : aliases.entrySet()) {
				Map.Entry a = (Map.Entry) e;
				// Column labels are lower-cased here and at lookup, so an alias matches a label in
				// any case.
				columnToProperty.put(String.valueOf(a.getValue()).toLowerCase(), String.valueOf(a.getKey()));
			}
		}
		for (int i = 1; i <= md.getColumnCount(); i++) {
			String label = md.getColumnLabel(i);
			String prop = columnToProperty.get(label.toLowerCase());
			// An alias wins over the label; either is then normalized, so the column
			// PASSWD_CHANGED_ON reaches setPasswdChangedOn.
			String key = norm(prop != null ? prop : label);
			Method m = setters.get(key);
			Object v = rs.getObject(i);
			// Columns without a setter, SQL NULLs and keys in igores are skipped, leaving the
			// field at its default.
			if (m == null || v == null || igores.contains(key)) {
				continue;
			}
			// convert adapts the JDBC value to the setter's single parameter type.
			m.invoke(o, convert(v, m.getParameterTypes()[0]));
		}
		return o;
	}

	// lower case without underscores: passwd_changed_on and passwdChangedOn meet
	static String norm(String name) {
		return name.replace("_", "").toLowerCase();
	}

	/**
	 * getMethods also lists inherited public setters; when two of them normalize to the same key,
	 * such as overloads, only the last one seen is kept.
	 */
	static Map<String, Method> setters(Class<?> c) {
		Map<String, Method> map = new HashMap<>();
		for (Method m : c.getMethods()) {
			// The length check leaves out a method named just "set".
			if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterTypes().length == 1) {
				map.put(norm(m.getName().substring(3)), m);
			}
		}
		return map;
	}

	static Object convert(Object v, Class<?> t) {
		// A value that already is of the target type passes through unchanged.
		if (v == null || t.isInstance(v)) {
			return v;
		}
		// java.time values are first turned into their java.sql forms, so the Date and String
		// branches below can handle them.
		if (v instanceof LocalDateTime) {
			v = Timestamp.valueOf((LocalDateTime) v);
		} else if (v instanceof LocalDate) {
			v = java.sql.Date.valueOf((LocalDate) v);
		}
		if (t == String.class) {
			return v.toString();
		}
		// Copies the millisecond time into the exact Date subtype the setter takes.
		if (Date.class.isAssignableFrom(t) && v instanceof Date) {
			long time = ((Date) v).getTime();
			return t == Timestamp.class ? new Timestamp(time) : t == java.sql.Date.class ? new java.sql.Date(time)
					: t == java.sql.Time.class ? new java.sql.Time(time) : new Date(time);
		}
		if (t == boolean.class || t == Boolean.class) {
			if (v instanceof Number) {
				// Any non-zero number is true.
				return ((Number) v).intValue() != 0;
			}
			// The text "1", or "true" in any case, is true; every other text is false.
			return "1".equals(v.toString()) || Boolean.parseBoolean(v.toString());
		}
		// Every other target goes through BigDecimal from the value's text, with a Boolean first
		// turned into 1 or 0, so "42" and a Long 42 both end as 42. Text that is not a number
		// throws NumberFormatException.
		BigDecimal n = v instanceof Boolean ? (((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO)
				: new BigDecimal(v.toString());
		if (t == int.class || t == Integer.class) {
			// intValue drops the fraction, so 3.9 becomes 3, and keeps only the low bits of a
			// value too large for an int.
			return n.intValue();
		}
		if (t == long.class || t == Long.class) {
			return n.longValue();
		}
		if (t == double.class || t == Double.class) {
			return n.doubleValue();
		}
		if (t == float.class || t == Float.class) {
			return n.floatValue();
		}
		if (t == short.class || t == Short.class) {
			return n.shortValue();
		}
		if (t == byte.class || t == Byte.class) {
			return n.byteValue();
		}
		// Any other target type receives the BigDecimal itself.
		return n;
	}
}
