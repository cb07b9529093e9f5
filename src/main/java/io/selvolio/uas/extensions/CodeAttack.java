package io.selvolio.uas.extensions;

import java.util.List;

public interface CodeAttack {

	public boolean prevent(String id, String domain);

	public void doTry(String id, String domain, String inputCode, boolean valid);

	public List<String> listFails();

	public List<String> listBlockIps();

	public void blockIP(String ip);

	public void removeAccount(String account);

	public void removeIp(String ip);

	public boolean isBlockIp(String ip);
	

}
