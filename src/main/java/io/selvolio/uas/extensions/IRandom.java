/*
 * Contract that derives a string from a User; DefaultRandom hashes the user's hash field.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.server.api.User;

public interface IRandom {

	String random(User u);
}
