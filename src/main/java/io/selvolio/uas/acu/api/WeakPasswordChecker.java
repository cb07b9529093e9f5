package io.selvolio.uas.acu.api;

/**
 * Implementations define the rule. WeakPasswordCheckerImpl rejects short or single-class
 * passwords.
 */
public interface WeakPasswordChecker {
	/**
	 * 检查密码是否属于弱类型？
	 * @param password 密码原文
	 * @return 是否弱密码，true: 弱密码
	 */
	boolean isWeak(String password);
	
}
