package io.selvolio.tools;

public class Json2String {

	/** JSON of o, leaving out the ignored names */
	public static String asJsonString(Object o, String... ignored) {
		return Json2StringEncoder.asJsonString(o, null, ignored);
	}
}
