package io.selvolio.uas.server.api;

/**
 * what a checked ticket says: whose it is, of which domain, and until when (ms, 0 = no limit)
 */
public class Ticket {
	private String userId;
	private String domain;
	private long expire;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}
}
