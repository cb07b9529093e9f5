/*
 * Supplies the current secret and the one it replaced.
 */
package io.selvolio.uas.auth;

public interface IShare {
	String getSecret();
	String getSecondSecret();
}
