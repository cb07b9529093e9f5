/*
 * Plain holder for a token string with owner details and an expiry date; it declares no accessors.
 */
package io.selvolio.uas.manager.api;

import java.util.Date;

public class Token {
	private String id;
	private String name;
	private String org;
	private String orgCode;
	private String phone;
	private String mail;
	private Date expiry;
	private String incharge;
	private String token;
}
