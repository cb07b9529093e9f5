package io.selvolio.uas.extensions.option;

import io.selvolio.uas.extensions.URLChecker;

import javax.servlet.http.HttpServletRequest;

public class DefaultURLChecker implements URLChecker{

	/**
	 * default just return true
	 * 
	 * @param url target URL
	 * @param request user request
	 * @return true 
	 */
	@Override
	public boolean check(String url, HttpServletRequest request) {
		return true;
	}

}
