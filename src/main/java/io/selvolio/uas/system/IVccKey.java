package io.selvolio.uas.system;

/**
 * the key made from a vcc
 */
public interface IVccKey {
	byte[] getkey(String vcc);
}
