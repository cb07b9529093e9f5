/*
 * A password counts as weak when it is null, shorter than six characters, or made only of digits,
 * only of ASCII letters, or only of !@#$%^&*.
 */
package io.selvolio.uas.acu.impl;

import io.selvolio.uas.acu.api.WeakPasswordChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeakPasswordCheckerImpl implements WeakPasswordChecker{

	/**
	 * Any character outside these three sets, such as a space, makes the match fail, so the
	 * password is not weak.
	 */
	Pattern p=Pattern.compile("^(?:\\d+|[a-zA-Z]+|[!@#$%^&*]+)$");
	
	@Override
	public boolean isWeak(String password) {
		//数字，字符,特殊符号
		if(password==null || password.length()<6) return true;
		Matcher m=p.matcher(password);
		return m.matches();
		
	}
	
	
	public static void main(String[] args) {
		WeakPasswordCheckerImpl wpc = new WeakPasswordCheckerImpl();
		// Expected output: true, false, true, true, true, false.
		System.out.println(wpc.isWeak("123456"));
		System.out.println(wpc.isWeak("123@456"));
		System.out.println(wpc.isWeak("!@#$%^&"));
		System.out.println(wpc.isWeak("q@1"));
		System.out.println(wpc.isWeak("qweqerfdgsg"));
		System.out.println(wpc.isWeak("123456Ab"));
	}

}
