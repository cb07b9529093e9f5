/*
 * IFakeUser whose fake method returns null on every call.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.uas.extensions.IFakeUser;
import io.selvolio.uas.server.api.User;

public class FakerUser implements IFakeUser {

	public FakerUser() {
		super();
	}

	@Override
	public User fake() {
		return null;
	}

}
