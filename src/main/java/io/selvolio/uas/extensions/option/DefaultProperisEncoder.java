package io.selvolio.uas.extensions.option;

import io.selvolio.uas.extensions.IPropertiesEncoder;

public class DefaultProperisEncoder implements IPropertiesEncoder{

	@Override
	public String encode(String org, String pro) {
		return pro;
	}

	@Override
	public boolean accept(String org) {
		return true;
	}

}
