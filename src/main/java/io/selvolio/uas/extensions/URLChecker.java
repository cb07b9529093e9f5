package io.selvolio.uas.extensions;

import javax.servlet.http.HttpServletRequest;

public interface URLChecker {

	/**
	 * @param url target url
	 * @param req user request
	 * @return true if url is safe , otherwise false
	 */
    boolean check(String url,HttpServletRequest req);

}
