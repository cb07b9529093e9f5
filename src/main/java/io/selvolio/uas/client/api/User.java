/*
 * A bean holding a single string id with a getter and setter.
 */
package io.selvolio.uas.client.api;

public class User {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
