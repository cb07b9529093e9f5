/*
 * Builds and runs insert and update statements for one object through SQLExecuter. The fluent
 * setters choose the table, key column, generated key, ignored properties, aliases and whether
 * null values are written, and must be called before insert or update. Both statements take their
 * columns from columns, which pairs the object's getters with the columns SQLExecuter reports for
 * the table, matched through Query.norm. Afterwards idValue and success give the key used and
 * whether the statement took effect. SQL and reflection failures are rethrown as RuntimeException.
 */
package io.selvolio.uas.jdbc.impl;

import io.selvolio.uas.jdbc.api.IPojoExeuter;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PojoExecuter implements IPojoExeuter {
	private final SQLExecuter executer;
	private final Object pojo;
	private String table;
	/**
	 * Holds ignored property names already passed through Query.norm, the form getters compares
	 * against.
	 */
	private final Set<String> igores = new HashSet<>();
	private String id;
	private String generatedKey;
	private boolean useNull;
	/**
	 * Raw map from property name to column name; getters looks it up by property, and propertyOf
	 * searches its values.
	 */
	private Map aliases;
	/**
	 * For insert, the given or generated id, or the key the database returned; for update, the key
	 * value read from the object.
	 */
	private Object idValue;
	private boolean success;

	PojoExecuter(SQLExecuter executer, Object pojo) {
		this.executer = executer;
		this.pojo = pojo;
	}

	@Override
	public IPojoExeuter table(String table) {
		this.table = table;
		return this;
	}

	@Override
	public IPojoExeuter igore(String... columns) {
		for (String c : columns) {
			igores.add(Query.norm(c));
		}
		return this;
	}

	@Override
	public IPojoExeuter id(String column) {
		this.id = column;
		return this;
	}

	@Override
	public IPojoExeuter useNullValue() {
		this.useNull = true;
		return this;
	}

	@Override
	public Object idValue() {
		return idValue;
	}

	@Override
	public boolean success() {
		return success;
	}

	@Override
	public IPojoExeuter alias(Map aliases) {
		this.aliases = aliases;
		return this;
	}

	@Override
	public IPojoExeuter generatedKey(String key) {
		this.generatedKey = key;
		return this;
	}

	@Override
	public IPojoExeuter insert() {
		try {
			// With an id column and no generated key, a missing id value is filled with a random
			// UUID's 32 hex digits before the insert, and written back to the object when it has a
			// matching setter.
			if (generatedKey == null && id != null) {
				// getters is keyed by normalized column name, so the id column is looked up the
				// same way.
				Method getter = getters().get(Query.norm(id));
				idValue = getter == null ? null : getter.invoke(pojo);
				if (idValue == null) {
					idValue = UUID.randomUUID().toString().replace("-", "");
					// Setters are found by property name, so an aliased column is first mapped
					// back to its property through propertyOf.
					Method setter = Query.setters(pojo.getClass()).get(Query.norm(propertyOf(id)));
					if (setter != null) {
						setter.invoke(pojo, Query.convert(idValue, setter.getParameterTypes()[0]));
					}
				}
			}
			Map<String, Object> cols = columns();
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			// Names, placeholders and params all come from the same ordered map, so each ? lines
			// up with its value; columns a and b give insert into t(a,b) values(?,?).
			for (String c : cols.keySet()) {
				names.append(names.length() == 0 ? "" : ",").append(c);
				marks.append(marks.length() == 0 ? "?" : ",?");
			}
			String sql = "insert into " + table + "(" + names + ") values(" + marks + ")";
			Object[] params = cols.values().toArray();
			// With a generated key, the key the database returns replaces idValue.
			if (generatedKey != null) {
				idValue = executer.insertReturnKey(sql, params);
			} else {
				executer.execute(sql, params);
			}
			success = true;
			return this;
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean update() {
		// The where clause uses the id column, or else the generated-key column; with neither
		// there is no row to target.
		String key = id != null ? id : generatedKey;
		if (key == null) {
			return false;
		}
		try {
			Map<String, Object> cols = columns();
			Object keyValue = null;
			StringBuilder sets = new StringBuilder();
			List<Object> params = new ArrayList<>();
			for (Map.Entry<String, Object> e : cols.entrySet()) {
				// The key column's value goes into the where clause instead of the set list; for
				// columns id, name and age with key id, the statement is update t set name=?,age=?
				// where id=?, with the id value bound last.
				if (Query.norm(e.getKey()).equals(Query.norm(key))) {
					keyValue = e.getValue();
					continue;
				}
				sets.append(sets.length() == 0 ? "" : ",").append(e.getKey()).append("=?");
				params.add(e.getValue());
			}
			// Nothing runs when the key's value is null or missing from the columns, or when no
			// other column is left to set.
			if (keyValue == null || sets.length() == 0) {
				return false;
			}
			params.add(keyValue);
			idValue = keyValue;
			int n = executer.execute("update " + table + " set " + sets + " where " + key + "=?", params.toArray());
			// success tells whether any row matched.
			success = n > 0;
			return success;
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// table column → value of the simple-typed properties the table has a column for
	private Map<String, Object> columns() throws ReflectiveOperationException, SQLException {
		// Only properties whose normalized name is a key of this map become columns, and the map's
		// value gives the column name written into the SQL.
		Map<String, String> tableColumns = executer.columnsOf(table);
		Map<String, Object> cols = new LinkedHashMap<>();
		for (Map.Entry<String, Method> e : getters().entrySet()) {
			Method m = e.getValue();
			String col = tableColumns.get(e.getKey());
			// Properties of other types, such as collections or nested objects, are skipped.
			if (col == null || !simple(m.getReturnType())) {
				continue;
			}
			Object v = m.invoke(pojo);
			// Null values are left out unless useNullValue was called, in which case they are
			// written as null.
			if (v != null || useNull) {
				cols.put(col, v);
			}
		}
		return cols;
	}

	// column name (lower case, no underscores) → getter, minus the igored properties
	private Map<String, Method> getters() {
		Map<String, Method> map = new LinkedHashMap<>();
		for (Method m : pojo.getClass().getMethods()) {
			String n = m.getName();
			// Unlike Beans.properties, any is-method counts here, whatever its return type.
			int skip = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
			if (skip == 0 || n.length() == skip || m.getParameterTypes().length > 0 || m.getDeclaringClass() == Object.class) {
				continue;
			}
			// Only the first letter is lower-cased to form the property name used for igore and
			// the aliases map, so getAppKey gives appKey.
			String prop = Character.toLowerCase(n.charAt(skip)) + n.substring(skip + 1);
			if (igores.contains(Query.norm(prop))) {
				continue;
			}
			String col = aliases != null && aliases.get(prop) != null ? String.valueOf(aliases.get(prop)) : prop;
			// If two properties normalize to the same column, only one getter is kept.
			map.put(Query.norm(col), m);
		}
		return map;
	}

	private String propertyOf(String column) {
		if (aliases != null) {
			for (Object o : aliases.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				// Alias values are compared ignoring case; with no match, the column name itself
				// is taken as the property name.
				if (column.equalsIgnoreCase(String.valueOf(e.getValue()))) {
					return String.valueOf(e.getKey());
				}
			}
		}
		return column;
	}

	private static boolean simple(Class<?> t) {
		// Primitives other than void, String, Number subtypes, Boolean, Character and Date
		// subtypes count as simple column values.
		return t.isPrimitive() && t != void.class || t == String.class || Number.class.isAssignableFrom(t)
				|| t == Boolean.class || Date.class.isAssignableFrom(t) || t == Character.class;
	}
}
