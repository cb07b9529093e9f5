/*
 * Plain bean describing a user: mostly Strings, several Integers, passwdChangedOn as a Date, time
 * as a Long and addition as a raw Map, each with a getter and a setter and nothing else. Query's
 * asBean can fill it by normalized setter name, so the column passwd_changed_on reaches
 * setPasswdChangedOn. BaseUserAuth reads passwd and salt from it to check a password. The boxed
 * fields default to null, so code reading status, level or mustChangePasswd must allow for null.
 */
package io.selvolio.uas.server.api;

import java.util.Date;
import java.util.Map;

public class User {
	private String id;
	private String name;
	private String account;
	private String title;
	private String cellphone;
	private String mail;
	private String orgId;
	private String gender;
	private String avatar;
	private String src;
	/**
	 * BaseUserAuth compares this with the typed password encoded by Glue together with salt; auth
	 * returns null when either field is null.
	 */
	private String passwd;
	private String salt;
	private String position;
	/**
	 * Integer rather than int, so it stays null when the column is NULL, since asBean skips NULL
	 * values.
	 */
	private Integer status;
	private Integer level;
	private Integer area;
	private String qq;
	/**
	 * A String; convert gives any non-null column its toString text, so a DATE column arrives as
	 * text such as 1990-05-01.
	 */
	private String birthdate;
	private String deptId;
	private String mask;
	/**
	 * An Integer, so convert parses the column as a number; a boolean column becomes 1 or 0 on the
	 * way.
	 */
	private Integer mustChangePasswd;
	/**
	 * A Timestamp value is already a Date and passes through convert unchanged; a LocalDateTime is
	 * first turned into a Timestamp and then copied into a plain Date.
	 */
	private Date passwdChangedOn;
	private String domain;
	private String hash;
	private String random;
	/**
	 * A Long, so convert takes a numeric column through BigDecimal.longValue; a NULL column leaves
	 * it null.
	 */
	private Long time;
	private String ip;
	private String guid;
	private Map addition;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getArea() {
		return area;
	}

	public void setArea(Integer area) {
		this.area = area;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public Integer getMustChangePasswd() {
		return mustChangePasswd;
	}

	public void setMustChangePasswd(Integer mustChangePasswd) {
		this.mustChangePasswd = mustChangePasswd;
	}

	public Date getPasswdChangedOn() {
		return passwdChangedOn;
	}

	public void setPasswdChangedOn(Date passwdChangedOn) {
		this.passwdChangedOn = passwdChangedOn;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public Map getAddition() {
		return addition;
	}

	public void setAddition(Map addition) {
		this.addition = addition;
	}
}
