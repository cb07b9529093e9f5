/*
 * Wraps a java.util.logging logger, maps debug, info, warn and error to FINE, INFO, WARNING and
 * SEVERE, and joins the message parts into one string.
 */
package io.selvolio.tools;

import java.util.logging.Level;

/** Varargs logging over java.util.logging; a trailing Throwable is logged as the cause. */
public class Log {

	private final java.util.logging.Logger logger;

	Log(java.util.logging.Logger logger) {
		this.logger = logger;
	}

	public void debug(Object... msg) {
		log(Level.FINE, msg);
	}

	public void info(Object... msg) {
		log(Level.INFO, msg);
	}

	public void warn(Object... msg) {
		log(Level.WARNING, msg);
	}

	public void error(Object... msg) {
		log(Level.SEVERE, msg);
	}

	private void log(Level level, Object... msg) {
		// Checking the level first means no string is built for a message that would be dropped.
		if (!logger.isLoggable(level)) {
			return;
		}
		Throwable t = null;
		StringBuilder sb = new StringBuilder();
		for (Object o : msg) {
			// Throwables anywhere among the arguments are kept out of the text; if several are
			// given, the last one is logged as the cause.
			if (o instanceof Throwable) {
				t = (Throwable) o;
			} else {
				sb.append(o);
			}
		}
		logger.log(level, sb.toString(), t);
	}
}
