/*
 * Mutable record of one account's logon state: domain and account ids, a lock value, an expiry
 * date, the last logon time and IP, a logon count, a last password and a cached flag. Every setter
 * except setCached returns this, so calls chain, for example new
 * AccountAccessContrl().setAccountId(id).addCount().
 */
package io.selvolio.uas.manager.api;

import java.util.Date;

public class AccountAccessContrl {

	private String id;
	private Date lastModify;
	private Date lastLogon;
	private String accountDomain;
	private String accountId;
	private String account;
	/**
	 * An Integer, so it can be null when nothing has set it.
	 */
	private Integer locked;
	private Date expriesAt;
	private String lastIp;
	/**
	 * Null until it is set or until addCount first runs.
	 */
	private Integer logonCount;
	private String lastPassword;
	/**
	 * False by default.
	 */
	private boolean cached;

	/**
	 * Treats a null count as 0, so the first call gives 1, and a count of 5 becomes 6. At
	 * Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE. Returns this for chaining.
	 */
	public AccountAccessContrl addCount() {
		if (logonCount == null)
			logonCount = 0;
		logonCount++;
		return this;
	}

	public String getId() {
		return id;
	}

	public AccountAccessContrl setId(String id) {
		this.id = id;
		return this;
	}

	public Date getLastModify() {
		return lastModify;
	}

	public AccountAccessContrl setLastModify(Date lastModify) {
		this.lastModify = lastModify;
		return this;
	}

	public Date getLastLogon() {
		return lastLogon;
	}

	public AccountAccessContrl setLastLogon(Date lastLogon) {
		this.lastLogon = lastLogon;
		return this;
	}

	public String getAccountDomain() {
		return accountDomain;
	}

	public AccountAccessContrl setAccountDomain(String accountDomain) {
		this.accountDomain = accountDomain;
		return this;
	}

	public String getAccountId() {
		return accountId;
	}

	public AccountAccessContrl setAccountId(String accountId) {
		this.accountId = accountId;
		return this;
	}

	public String getAccount() {
		return account;
	}

	public AccountAccessContrl setAccount(String account) {
		this.account = account;
		return this;
	}

	public Integer getLocked() {
		return locked;
	}

	public AccountAccessContrl setLocked(Integer locked) {
		this.locked = locked;
		return this;
	}

	public Date getExpriesAt() {
		return expriesAt;
	}

	public AccountAccessContrl setExpriesAt(Date expriesAt) {
		this.expriesAt = expriesAt;
		return this;
	}

	public String getLastIp() {
		return lastIp;
	}

	public AccountAccessContrl setLastIp(String lastIp) {
		this.lastIp = lastIp;
		return this;
	}

	public Integer getLogonCount() {
		return logonCount;
	}

	public AccountAccessContrl setLogonCount(Integer logonCount) {
		this.logonCount = logonCount;
		return this;
	}

	public String getLastPassword() {
		return lastPassword;
	}

	public AccountAccessContrl setLastPassword(String lastPassword) {
		this.lastPassword = lastPassword;
		return this;
	}

	public boolean isCached() {
		return cached;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot be used in the middle of a chain.
	 */
	public void setCached(boolean cached) {
		this.cached = cached;
	}

}
