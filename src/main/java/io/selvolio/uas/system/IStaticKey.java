package io.selvolio.uas.system;

/**
 * the key static certificates are signed with
 */
public interface IStaticKey {
	String getKey();
}
