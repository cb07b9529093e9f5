/*
 * No-op BinLog: every method accepts the event and discards it, so callers can log unconditionally
 * and nothing is written.
 */
package io.selvolio.uas.acu.impl;

import io.selvolio.uas.acu.api.BinLog;

/**
 * Holds no state, so one instance can serve any number of callers.
 */
public class EmptyBinLog implements BinLog {

	@Override
	public void reentry(String ip, String devId, String token, String user) {}

	@Override
	public void tokenFail(String ip, String devId, String token, String user, int type) {}

	@Override
	public void loginFail(String ip, String devId, String token, String user) {}

	@Override
	public void logoned(String ip, String devId, String token, String user, int type) {}

	@Override
	public void block(String ip, String devId, String token, String user, int type) {}

	@Override
	public void logouted(String ip, String devId, String token, String user, int type) {}

}
