/*
 * Holds one auth source: its id and domain, plus the JDBC driver, url, account and password that
 * DefaultUserProviderFactory passes to Glue's data source factory to reach the domain's user
 * database.
 */
package io.selvolio.uas.system;

/**
 * a user source of a domain: the database that holds its users (table uas_auth_source)
 */
public class AuthSource {
	private String id;
	/**
	 * domain is the value JDBCAuthSourceManager.byDomain matches on.
	 */
	private String domain;
	private String connDriver;
	private String connUrl;
	private String connAccount;
	private String connPassword;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getConnDriver() {
		return connDriver;
	}

	public void setConnDriver(String connDriver) {
		this.connDriver = connDriver;
	}

	public String getConnUrl() {
		return connUrl;
	}

	public void setConnUrl(String connUrl) {
		this.connUrl = connUrl;
	}

	public String getConnAccount() {
		return connAccount;
	}

	public void setConnAccount(String connAccount) {
		this.connAccount = connAccount;
	}

	public String getConnPassword() {
		return connPassword;
	}

	public void setConnPassword(String connPassword) {
		this.connPassword = connPassword;
	}
}
