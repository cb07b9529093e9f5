/*
 * Unchecked exception for an expired token that carries the time passed at construction and an
 * optional code, id and domain. The setters return this exception, so the calls can be chained
 * inside a throw expression.
 */
package io.selvolio.uas.exception;

public class TokenExpiredException extends RuntimeException{
	private int code;
	private long time;
	private String id;
	private String domain;
	private static final long serialVersionUID=1;

	public TokenExpiredException(String msg,long time) {
		super(msg);
		this.setTime(time);
	}

	public int getCode() {
		return code;
	}

	public TokenExpiredException setCode(int code) {
		this.code = code;
		return this;
	}

	public long getTime() {
		return time;
	}

	public TokenExpiredException setTime(long time) {
		this.time = time;
		return this;
	}

	public String getId() {
		return id;
	}

	public TokenExpiredException setId(String id) {
		this.id = id;
		return this;
	}

	public String getDomain() {
		return domain;
	}

	public TokenExpiredException setDomain(String domain) {
		this.domain = domain;
		return this;
	}

	
}
