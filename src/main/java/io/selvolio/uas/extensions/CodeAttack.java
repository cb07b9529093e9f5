/*
 * Contract for recording login tries per account and IP, blocking IPs, and listing failures and
 * blocked IPs; Glue resolves its implementation.
 */
package io.selvolio.uas.extensions;

import java.util.List;

public interface CodeAttack {

	public boolean prevent(String account, String ip);

	public void doTry(String account, String password, String ip, boolean pass);

	public List<String> listFails();

	public List<String> listBlockIps();

	public void blockIP(String ip);

	public void removeAccount(String account);

	public void removeIp(String ip);

	public boolean isBlockIp(String ip);
	

}
