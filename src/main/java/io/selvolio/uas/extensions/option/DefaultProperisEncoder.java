/*
 * Identity encoder that accepts every key and returns each value unchanged.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.uas.extensions.IPropertiesEncoder;

public class DefaultProperisEncoder implements IPropertiesEncoder{

	@Override
	public String encode(String key, String value) {
		return value;
	}

	@Override
	public boolean accept(String key) {
		return true;
	}

}
