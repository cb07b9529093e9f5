/*
 * A plain bean of five string fields, id, key, hash, tenant and domain, each read and written
 * through its getter and setter with no checks.
 */
package io.selvolio.uas.auth;

/**
 * a tenant app's developer as the auth answer gives it (OauthClient's cache)
 */
public class Devel {
	private String id;
	private String key;
	private String hash;
	private String tenant;
	private String domain;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getTenant() {
		return tenant;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
