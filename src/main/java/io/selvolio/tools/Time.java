package io.selvolio.tools;

public class Time {

	/** seconds since the epoch */
	public static int getUnixTimestamp() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
