/*
 * Plain bean holding id, app, name, url, type, code, pathMask, pid, level, mode and module, each
 * with a getter and a setter. level and mode are Integers, so they stay null when unset rather
 * than becoming 0.
 */
package io.selvolio.uas.server.api;

import io.selvolio.tools.JsonString;

public class Access {
	private String id;
	private String app;
	private String name;
	private String url;
	private String type;
	private String code;
	private String pathMask;
	private String pid;
	private Integer level;
	private Integer mode;
	private String module;

	@Override
	public String toString() {
		// Gives logs and string concatenation the JSON form from JsonString instead of Object's
		// default class-and-hash text.
		return JsonString.asJsonString(this);
	}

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPathMask() {
		return pathMask;
	}

	public void setPathMask(String pathMask) {
		this.pathMask = pathMask;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
}
