/*
 * Creates a Log over the java.util.logging logger named after the class's full name.
 */
package io.selvolio.tools;

public class Logger {

	public static Log getLogger(Class<?> clazz) {
		return new Log(java.util.logging.Logger.getLogger(clazz.getName()));
	}
}
