package io.selvolio.tfa;

import io.selvolio.uas.server.api.User;

import javax.servlet.http.HttpServletRequest;

/**
 * 两步登陆
 * 第一步登陆时成功会传回一个token
 * 第二步使用这个token登录
 * 
 * token不需要加密
 */
public interface ITFAAbility {
	//成功生成PIN
	String tfaToken(User u,HttpServletRequest req);
	//第二步登陆
	User tfalogin(String token,String pin,HttpServletRequest req);
	//刷新PIN
	String reflash(String token,HttpServletRequest req);
}
