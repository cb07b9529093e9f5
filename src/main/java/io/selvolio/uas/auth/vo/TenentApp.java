/*
 * A bean for an application record: an Integer id, string fields and a Date expiry, each with a
 * getter and setter.
 */
package io.selvolio.uas.auth.vo;

import java.util.Date;

public class TenentApp {
	/**
	 * Integer rather than int, so an unset id stays null, and reflection-based writers that skip
	 * null properties, such as PojoExecuter, leave it out.
	 */
	private Integer id;
	private String name;
	/**
	 * Alias.getAlias maps appKey to the column app_key, and developerId to developer_id.
	 */
	private String appKey;
	private String secret;
	private String developerId;
	private String contact;
	private String phone;
	private String mail;
	private String domain;
	private String tenant;
	/**
	 * Beans.getBean can fill this from epoch milliseconds or date text, and Json2StringEncoder
	 * writes it as epoch milliseconds.
	 */
	private Date expires;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getDeveloperId() {
		return developerId;
	}

	public void setDeveloperId(String developerId) {
		this.developerId = developerId;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getTenant() {
		return tenant;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}
}
