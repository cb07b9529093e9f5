/*
 * Moves data between maps and beans by reflection over public methods. getBean builds a bean
 * through its no-argument constructor and calls each one-argument setter whose name matches a map
 * key, converting the value with convert. properties reads public getters and boolean is-methods
 * into a map sorted by name. Reflection failures in getBean surface as IllegalArgumentException,
 * and those in properties as IllegalStateException.
 */
package io.selvolio.tools;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Beans {

	/**
	 * A new bean filled from the map: keys are matched to setters ignoring case, whatever the
	 * setters return, and values converted to the setter's type.
	 */
	public static <T> T getBean(Map<?, ?> map, Class<T> clazz) {
		try {
			T bean = clazz.getDeclaredConstructor().newInstance();
			if (map == null) {
				return bean;
			}
			Map<String, Object> values = new HashMap<>();
			for (Map.Entry<?, ?> e : map.entrySet()) {
				// Upper-casing the keys here and the setter names below makes matching ignore
				// case; if two keys differ only in case, the later one in the map's iteration
				// order wins.
				values.put(String.valueOf(e.getKey()).toUpperCase(), e.getValue());
			}
			for (Method m : clazz.getMethods()) {
				// Math.min keeps substring from failing on names shorter than three characters;
				// the set prefix itself is checked just after.
				String key = m.getName().substring(Math.min(3, m.getName().length())).toUpperCase();
				if (!m.getName().startsWith("set") || m.getParameterCount() != 1
						|| Modifier.isStatic(m.getModifiers()) || !values.containsKey(key)) {
					continue;
				}
				Class<?> type = m.getParameterTypes()[0];
				Object v = convert(values.get(key), type);
				// A null cannot be passed to a primitive parameter, so such setters are skipped
				// and keep their default value.
				if (v != null || !type.isPrimitive()) {
					m.invoke(bean, v);
				}
			}
			return bean;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	static Object convert(Object v, Class<?> type) throws ParseException {
		// Null, and values already of the target type, are returned unchanged.
		if (v == null || type.isInstance(v)) {
			return v;
		}
		if (type == String.class) {
			return String.valueOf(v);
		}
		String s = String.valueOf(v).trim();
		// Blank text, maps and collections have no scalar form, so they give null, which getBean
		// then skips for primitive setters.
		if (s.length() == 0 || v instanceof Map || v instanceof Iterable) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(s);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(s);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(s);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(s);
		} else if (type == short.class || type == Short.class) {
			return Short.valueOf(s);
		} else if (type == byte.class || type == Byte.class) {
			return Byte.valueOf(s);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(s);
		} else if (type == Date.class) {
			// Text of digits with an optional minus sign is read as epoch milliseconds. Other text
			// longer than ten characters is parsed as date and time, and shorter text as a date
			// alone, since the yyyy-MM-dd pattern is exactly ten characters.
			if (s.matches("-?\\d+")) {
				return new Date(Long.parseLong(s));
			}
			return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
		}
		// Unlisted types, char among them, give null.
		return null;
	}

	/** The bean's readable properties (public getters), by name. */
	static Map<String, Object> properties(Object bean) {
		// A TreeMap orders the properties by name, which fixes the field order of the JSON and
		// form bodies built from this map.
		Map<String, Object> props = new TreeMap<>();
		for (Method m : bean.getClass().getMethods()) {
			String n = m.getName();
			// The is prefix counts only for methods that return primitive boolean; the length
			// check skips methods named just get or is.
			int p = n.startsWith("get") ? 3 : n.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
			if (p == 0 || n.length() == p || m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers())
					|| m.getDeclaringClass() == Object.class) {
				continue;
			}
			try {
				props.put(Introspector.decapitalize(n.substring(p)), m.invoke(bean));
			} catch (Exception e) {
				throw new IllegalStateException("can't read " + n, e);
			}
		}
		return props;
	}
}
