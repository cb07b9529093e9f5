/*
 * Plain bean holding id, app, name, code and orgId as Strings, each with a getter and a setter,
 * and all null until set. It defines no toString, equals or hashCode of its own, so comparisons
 * use object identity.
 */
package io.selvolio.uas.server.api;

public class Role {
	private String id;
	private String app;
	private String name;
	private String code;
	private String orgId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
