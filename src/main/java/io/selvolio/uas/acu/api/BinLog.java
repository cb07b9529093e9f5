/*
 * Sink for access-control events: each method records one kind of event with ip, device id, token
 * and user, and some add an integer type code.
 */
package io.selvolio.uas.acu.api;

public interface BinLog {
	
	void reentry(String ip,String devId,String token,String user);
	
	void tokenFail(String ip,String devId,String token,String user,int type);
	
	void loginFail(String ip,String devId,String token,String user);
	
	void logoned(String ip,String devId,String token,String user,int type);
	
	void block(String ip,String devId,String token,String user,int type);
	
	void logouted(String ip,String devId,String token,String user,int type);

}
