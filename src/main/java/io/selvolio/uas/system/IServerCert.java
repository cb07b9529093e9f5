package io.selvolio.uas.system;

/**
 * a server certificate over data and a vcc
 */
public interface IServerCert {
	String gen(String data, String vcc);
}
