/*
 * Holds a failure counter and a blocked flag for one ip or user.
 */
package io.selvolio.uas.acu.api;

/**
 * failures counted for an ip or an account
 */
public class BlockData {
	private String ip;
	private String user;
	private int count;
	private boolean blocked;

	/**
	 * Synchronized so that concurrent failures each count; getCount and the flag accessors take no
	 * lock.
	 */
	public synchronized void add() {
		count++;
	}

	public int getCount() {
		return count;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
