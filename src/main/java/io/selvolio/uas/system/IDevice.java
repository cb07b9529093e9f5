package io.selvolio.uas.system;

import javax.servlet.http.HttpServletRequest;

/**
 * the device a request comes from
 */
public interface IDevice {
	String info(HttpServletRequest request);

	String id(HttpServletRequest request);

	String sign(HttpServletRequest request, String client);
}
