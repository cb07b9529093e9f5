/*
 * Marks the property keys name, cellphone, account, id and roles for encoding. Any other key, null
 * included, returns false.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.uas.extensions.IProperties;

public class Props implements IProperties {

	@Override
	public boolean encode(String key) {
		if ("name".equals(key)) {
			return true;
		}
		if ("cellphone".equals(key)) {
			return true;
		}
		if ("account".equals(key)) {
			return true;
		}
		if ("id".equals(key)) {
			return true;
		}
		if ("roles".equals(key)) {
			return true;
		}
		return false;
	}

}
