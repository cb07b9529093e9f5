/*
 * Contract with one method that supplies a User; FakerUser returns null from it.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.server.api.User;

public interface IFakeUser {

	User fake();
	 
}
