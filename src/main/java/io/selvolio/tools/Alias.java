/*
 * Maps each property named by a public get or set method, Object's excluded, to a snake_case
 * column name.
 */
package io.selvolio.tools;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Alias {

	/** property name → column name, camelCase → snake_case (appKey → app_key) */
	public static Map<String, String> getAlias(Class<?> clazz) {
		Map<String, String> alias = new HashMap<>();
		for (Method m : clazz.getMethods()) {
			String n = m.getName();
			// The length check skips bare get and set. The regex puts an underscore before each
			// capital that follows a lower-case letter or digit, so userID2Name becomes
			// user_id2_name.
			if (n.length() > 3 && (n.startsWith("get") || n.startsWith("set")) && m.getDeclaringClass() != Object.class) {
				String p = Introspector.decapitalize(n.substring(3));
				alias.put(p, p.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase());
			}
		}
		return alias;
	}
}
