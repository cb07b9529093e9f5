/*
 * Plain bean holding cert, refreshCert, userId, userAccout and userDomain as Strings, expires and
 * status as Integers, and lastRefresh and createTime as java.util.Date. The boxed and Date fields
 * stay null when unset, so readers must handle null rather than expect 0.
 */
package io.selvolio.uas.server.api;

import java.util.Date;

public class StaticCert {
	private String id;
	private String cert;
	private String refreshCert;
	private String userId;
	/**
	 * Spelled userAccout; since Query matches setters through norm, a column named user_accout or
	 * USERACCOUT would fill it.
	 */
	private String userAccout;
	private String userDomain;
	private Integer expires;
	private Integer status;
	/**
	 * java.util.Date; a Timestamp column is an instance of Date, so Query's convert passes it to
	 * the setter unchanged.
	 */
	private Date lastRefresh;
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public String getRefreshCert() {
		return refreshCert;
	}

	public void setRefreshCert(String refreshCert) {
		this.refreshCert = refreshCert;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAccout() {
		return userAccout;
	}

	public void setUserAccout(String userAccout) {
		this.userAccout = userAccout;
	}

	public String getUserDomain() {
		return userDomain;
	}

	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	public Integer getExpires() {
		return expires;
	}

	public void setExpires(Integer expires) {
		this.expires = expires;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getLastRefresh() {
		return lastRefresh;
	}

	public void setLastRefresh(Date lastRefresh) {
		this.lastRefresh = lastRefresh;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
