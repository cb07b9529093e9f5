/*
 * Contract that encodes a password with a salt into a string; HMACWithSha256Password implements
 * it.
 */
package io.selvolio.uas.extensions;

public interface Password {
	public String encode(String pwd,String salt);
}
