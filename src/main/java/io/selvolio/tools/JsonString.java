package io.selvolio.tools;

public class JsonString {

	public static String asJsonString(Object o) {
		return Json2StringEncoder.asJsonString(o, null);
	}
}
