/*
 * Decides whether a login needs two-factor authentication purely from the global configuration
 * flag, ignoring the user and request.
 */
package io.selvolio.tfa;

import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.server.api.User;

import javax.servlet.http.HttpServletRequest;

/**
 * 默认是否启用二级认证由全局配置确认
 * 
 *
 */
public class DefaultTFAEnable implements ITFAEnable {

	@Override
	public boolean needTFA(User u, HttpServletRequest req) {
		return GlobalConf.isTfa();
	}

}
