/*
 * A plain bean of four string fields. The snake_case names give accessors such as setApp_id, so in
 * Beans.getBean the map keys app_id and app_secret match these setters, and Alias.getAlias keeps
 * the names unchanged as columns.
 */
package io.selvolio.uas.auth.vo;

public class OathLogin {
	private String app_id;
	private String app_secret;
	private String sign;
	private String timestamp;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getApp_secret() {
		return app_secret;
	}

	public void setApp_secret(String app_secret) {
		this.app_secret = app_secret;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
