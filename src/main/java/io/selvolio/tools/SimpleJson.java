/*
 * Parses JSON text by recursion over a string and a shared read position. fromString resets both,
 * value picks object, array or string from the next character, and each step first skips
 * whitespace through skip. The result stays in root until the next fromString, so an instance
 * parses one document at a time. Malformed input raises IllegalArgumentException with the position
 * reached.
 */
package io.selvolio.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON: objects become Maps, arrays Lists, strings Strings; numbers, true and false are
 * kept as their text, null as null. Object keys may also be left unquoted.
 */
public class SimpleJson {

	private Object root;
	private String s;
	private int pos;

	public void fromString(String json) {
		s = json;
		pos = 0;
		// Empty or whitespace-only text gives a null root instead of an error; anything left after
		// the first value is rejected.
		root = skip() < s.length() ? value() : null;
		if (skip() < s.length()) {
			throw error();
		}
	}

	public Object getRoot() {
		return root;
	}

	private Object value() {
		if (skip() >= s.length()) {
			throw error();
		}
		char c = s.charAt(pos);
		if (c == '{') {
			return object();
		} else if (c == '[') {
			return array();
		} else if (c == '"' || c == '\'') {
			// Single quotes open a string as well as double quotes, and the same quote closes it.
			return string();
		}
		// Anything else is read up to the next delimiter or whitespace and kept as raw text, so
		// 12, true and abc all come back as strings; only the bare word null becomes null.
		int start = pos;
		while (pos < s.length() && ",:]}".indexOf(s.charAt(pos)) < 0 && !Character.isWhitespace(s.charAt(pos))) {
			pos++;
		}
		String text = s.substring(start, pos);
		if (text.isEmpty()) {
			throw error();
		}
		return "null".equals(text) ? null : text;
	}

	private Map<String, Object> object() {
		Map<String, Object> map = new LinkedHashMap<>();
		pos++;
		if (expect('}')) {
			return map;
		}
		do {
			// Keys are parsed as values, which is what lets them go unquoted; a key written as
			// null becomes the string "null".
			Object key = value();
			if (!expect(':')) {
				throw error();
			}
			// A repeated key replaces the earlier value but keeps the first key's place in the
			// LinkedHashMap.
			map.put(String.valueOf(key), value());
		} while (expect(','));
		if (!expect('}')) {
			throw error();
		}
		return map;
	}

	private List<Object> array() {
		List<Object> list = new ArrayList<>();
		pos++;
		if (expect(']')) {
			return list;
		}
		do {
			// After a trailing comma, value meets the closing bracket, reads empty text and fails.
			list.add(value());
		} while (expect(','));
		if (!expect(']')) {
			throw error();
		}
		return list;
	}

	private String string() {
		char quote = s.charAt(pos++);
		StringBuilder sb = new StringBuilder();
		while (pos < s.length()) {
			char c = s.charAt(pos++);
			if (c == quote) {
				return sb.toString();
			}
			// A backslash at the very end is appended as it is, and the loop then fails because no
			// closing quote follows.
			if (c == '\\' && pos < s.length()) {
				c = s.charAt(pos++);
				int i = "bfnrt".indexOf(c);
				if (i > -1) {
					// An unknown escape, such as backslash-slash, yields the character after the
					// backslash.
					c = "\b\f\n\r\t".charAt(i);
				} else if (c == 'u' && pos + 4 <= s.length()) {
					// Four hex digits become one UTF-16 char; if fewer than four remain, the
					// letter u itself is kept.
					c = (char) Integer.parseInt(s.substring(pos, pos + 4), 16);
					pos += 4;
				}
			}
			sb.append(c);
		}
		throw error();
	}

	private boolean expect(char c) {
		if (skip() < s.length() && s.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private int skip() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
			pos++;
		}
		return pos;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad json at " + pos);
	}
}
