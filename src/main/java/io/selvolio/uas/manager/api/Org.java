/*
 * Plain data holder with a getter and a setter for each of id, name, code, mask, pid, level and
 * active. level is an int and defaults to 0, while active is an Integer and stays null until set.
 */
package io.selvolio.uas.manager.api;

public class Org {
	private String id;
	private String name;
	private String code;
	private String mask;
	private String pid;
	private int level;
	private Integer active;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Integer getActive() {
		return active;
	}

	public void setActive(Integer active) {
		this.active = active;
	}
}
