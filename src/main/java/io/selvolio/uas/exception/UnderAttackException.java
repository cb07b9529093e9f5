/*
 * Unchecked exception with a message and an optional numeric code, which defaults to 0, set by a
 * chainable setter.
 */
package io.selvolio.uas.exception;

public class UnderAttackException extends RuntimeException{
	
	private int code;
	
	
	private static final long serialVersionUID = 1l;
	public UnderAttackException(String msg) {
		super(msg);
	}
	public int getCode() {
		return code;
	}
	public UnderAttackException setCode(int code) {
		this.code = code;
		return this;
	}
	

}
