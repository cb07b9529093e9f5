/*
 * Contract deciding, for a given user and request, whether login needs a second authentication
 * step.
 */
package io.selvolio.tfa;

import io.selvolio.uas.server.api.User;

import javax.servlet.http.HttpServletRequest;

/**
 * 用于判断用户或及当前登陆操作是否需要启用二级认证
 */
public interface ITFAEnable {
	boolean needTFA(User u,HttpServletRequest req);
}
