/*
 * Turns an object graph into JSON text by recursion. write picks the form from the runtime type
 * and hands maps and beans to writeMap. One instance carries the encoder and the ignored set
 * through a single asJsonString call. Only String values reach the encoder, and only when a key is
 * known; elements of arrays and collections take their container's key.
 */
package io.selvolio.tools;

import io.selvolio.uas.extensions.IPropertiesEncoder;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Writes an object as JSON: Map, Iterable, array, bean (its getters), String, Number, Boolean,
 * Date (epoch ms), null. Ignored names are left out at every level; with an encoder, each String
 * value v of key k is written as encoder.encode(k, v).
 */
public class Json2StringEncoder {

	public static String asJsonString(Object o, IPropertiesEncoder encoder, String... ignored) {
		StringBuilder sb = new StringBuilder();
		new Json2StringEncoder(encoder, ignored).write(sb, null, o);
		return sb.toString();
	}

	private final IPropertiesEncoder encoder;
	private final Set<String> ignored;

	private Json2StringEncoder(IPropertiesEncoder encoder, String... ignored) {
		this.encoder = encoder;
		// A null varargs array counts as no ignored names.
		this.ignored = new HashSet<>(Arrays.asList(ignored == null ? new String[0] : ignored));
	}

	private void write(StringBuilder sb, String key, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof String || o instanceof Character || o instanceof Enum) {
			String s = o.toString();
			// At top level the key is null, so a bare string is never passed to the encoder.
			quote(sb, encoder != null && key != null && o instanceof String ? encoder.encode(key, s) : s);
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Date) {
			sb.append(((Date) o).getTime());
		} else if (o instanceof Map) {
			writeMap(sb, (Map<?, ?>) o);
		} else if (o instanceof Iterable || o.getClass().isArray()) {
			sb.append('[');
			int i = 0;
			if (o instanceof Iterable) {
				for (Object e : (Iterable<?>) o) {
					// The container's key is passed on, so each string in a list under key k is
					// encoded as k's own value would be.
					write(sb.append(i++ > 0 ? "," : ""), key, e);
				}
			} else {
				for (; i < Array.getLength(o); i++) {
					write(sb.append(i > 0 ? "," : ""), key, Array.get(o, i));
				}
			}
			sb.append(']');
		} else {
			// Any other type is taken as a bean and written as an object of its getter values, in
			// name order.
			writeMap(sb, Beans.properties(o));
		}
	}

	private void writeMap(StringBuilder sb, Map<?, ?> map) {
		sb.append('{');
		boolean first = true;
		for (Map.Entry<?, ?> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			// Ignored names are matched at any depth, in maps as well as in beans.
			if (ignored.contains(k)) {
				continue;
			}
			sb.append(first ? "" : ",");
			first = false;
			quote(sb, k);
			write(sb.append(':'), k, e.getValue());
		}
		sb.append('}');
	}

	private static void quote(StringBuilder sb, String s) {
		// A null, which the encoder may return, is written as JSON null rather than as a quoted
		// string.
		if (s == null) {
			sb.append("null");
			return;
		}
		sb.append('"');
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				// Other control characters below space get a four-digit hex Unicode escape, so
				// char 1 becomes backslash, u, 0001.
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
