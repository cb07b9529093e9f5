/*
 * Handles password, captcha and phone-code logins and answers with JSON, optionally wrapped in
 * JSONP. action gets credentials checked by getUser, which records each failure reason in the code
 * and msg request attributes. It may then swap in the session user, asks tfa whether a second
 * factor is needed, and ends in doLogin. doLogin stores the session user, runs Addition extensions
 * and writes the user. Subclasses reuse this flow by overriding accept, chekUser, getUser or
 * doLogin, and dost is an alternative ending that returns a service token instead of user data.
 */
package io.selvolio.uas.fillter;

import io.selvolio.tools.ClientIp;
import io.selvolio.tools.Json2StringEncoder;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.exception.UnderAttackException;
import io.selvolio.uas.extensions.CodeAttack;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.ICaptcha;
import io.selvolio.uas.extensions.IMustchanePassword;
import io.selvolio.uas.extensions.IPropertiesEncoder;
import io.selvolio.uas.extensions.ISmsLogin;
import io.selvolio.uas.server.api.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginAction extends DefaultAction {

	public LoginAction() {
		super();
	}

	@Override
	public boolean accept(HttpServletRequest req) {
		// Accepts e=login, or e=user together with a non-blank uas_login parameter.
		String e = req.getParameter("e");

		if ("login".equals(e)) {

			return true;
		}

		String uas_login = req.getParameter("uas_login");
		if ("user".equals(e) && !empty(uas_login)) {
			return true;
		}

		return false;
	}

	/**
	 * 检查用户是否已登录
	 */
	public User chekUser(HttpServletRequest req, HttpServletResponse resp, String ip) {
		User user = null;
		// 从cookie中获取
		Cookie[] cookies = req.getCookies();
		// Reads the uas-tc and uuid cookies and copies uuid into a request attribute. The returned
		// user comes only from the session, or is null.
		String tc = null, deviceId = null;
		if (cookies != null)
			for (Cookie c : cookies) {
				if ("uas-tc".equals(c.getName())) {
					tc = c.getValue();
				} else if ("uuid".equals(c.getName())) {
					deviceId = c.getValue();
					req.setAttribute("uuid", deviceId);
				}
			}

		if (user == null) {
			user = this.getSessionUser(req);
		}
		return user;
	}
	

	@Override
	public void action(HttpServletRequest req, HttpServletResponse resp) {
		System.out.println("new Login");
		String uas_online=req.getParameter("uas_online");
		String ip = ClientIp.getIpAddr(req);
		String deviceId = (String) req.getAttribute("uuid");
		User user=null;
		// getUser can throw, for instance UnderAttackException when attempts are prevented, and
		// its message is then returned with code -1.
		try {
			 user = getUser(req, deviceId, ip);
		}catch(Exception e) {
			this.write(resp, fixJsonp("{\"code\":-1,\"msg\":\""+e.getMessage()+"\"}", req, resp));
			return ;
		}
		// With uas_online=checklogin, the result of getUser is replaced by the user already in the
		// session.
		if("checklogin".equals(uas_online)) {
			user=chekUser(req, resp, ip);
		}
		
		
		resp.setContentType("application/json");
		
		if (user == null) {
			write(resp, fixJsonp(warnInfo(req), req, resp));
		} else {
			// A user without an id gets the avatar value moved into id and avatar cleared, and is
			// written as JSON without setting the session.
			if(user.getId()==null) {
				user.setId(user.getAvatar());
				user.setAvatar("");
				write(resp, fixJsonp(userAsJson(user, req), req, resp));
				return;
			}
			// tfa writes a reply with a two-factor token and returns true when a second factor is
			// required, which ends the login here.
			if(tfa(req, resp, user))
				return;
			doLogin(req, resp, user);
			
		}
	}
	
	protected void doLogin(HttpServletRequest req, HttpServletResponse resp, User user) {
		if (user == null||user.getId()==null) {
			write(resp, fixJsonp(warnInfo(req), req, resp));
			return ;
		}
		// setSessionUser replaces the whole session, so it runs before any other session use in
		// this method.
		setSessionUser(req,user);
		String guid=req.getParameter("guid");
		String ip = ClientIp.getIpAddr(req);
		if(guid!=null) {
			Glue.getGCodeProvider().setGcode(ip, guid, user);
		}
		// The hash and random values are set before Addition extensions run and the time after
		// them, so all three are in the JSON written below.
		user.setHash(bam.getUserHash(user.getId()));
		user.setRandom(Glue.getRandom().random(user));
		
		try {
			AdditionProccesor.procceAddition(user);
			user.setTime(System.currentTimeMillis());
			String uas_login = req.getParameter("uas_login");
			// The uas-tc cookie is set only for requests carrying uas_login, and its value is
			// fixed.
			if (uas_login != null) {
				String uasTc="youguess";
				addCookie("uas-tc", uasTc, resp);
			}
			write(resp, fixJsonp(userAsJson(user, req), req, resp));
		
		}catch(Exception e) {
			// Any exception from the extensions or from serialization is answered with code -1 and
			// the msg request attribute.
			write(resp, fixJsonp("{\"code\":-1,\"msg\":\""+req.getAttribute("msg")+"\"}", req, resp));
		}
	}
	
	/**
	 * Takes the credential string from uas_login, or from data when that is absent. It returns
	 * null with no code or msg when the string is blank or splits into fewer than three parts.
	 * Every other failure sets code and msg.
	 */
	protected User getUser(HttpServletRequest req, String deviceId, String ip) {
		User user=null;
		String uas_login = req.getParameter("uas_login");
		if (uas_login == null)
			uas_login = req.getParameter("data");
		if (uas_login != null && !uas_login.trim().equals("")) {
			// A prevented attempt throws instead of returning, so action reports it with the
			// exception message.
			if(Glue.getLoginAttack().prevent(req)){
				throw new UnderAttackException("不合法的访问，请刷新页面重试或联系客服（ERROR CODE:A6）").setCode(6);
			}
			// unFlat yields the account, the password, the captcha code and an optional fourth
			// part used as the domain; e.g. four parts set domain to rest[3].
			String rest[] = GlobalConf.getFlattening().unFlat(uas_login);
			
			if (rest == null || rest.length < 3)
				return null;
			String account = rest[0];
			String password = rest[1];
			String domain=null;
			if(rest.length>3) {
				domain = rest[3];
			}
			if(GlobalConf.isCaptchaON()) {
				String code = rest[2];
				ICaptcha captcha = Glue.getCaptcha();
				
				// The captcha is checked before any account lookup, with the device id taken from
				// the uuid attribute.
				if (!captcha.check("", code, deviceId, req)) {
					req.setAttribute("code", "-1");
					req.setAttribute("msg", "验证码不正确");
					return null;
				}
			}

			// An account ending in @phone is a phone login: the six-character suffix is cut, so
			// "123@phone" gives phone "123", and the password field is the SMS code.
			if (account != null && account.endsWith("@phone")) {

				user = loadUserbyPhone(account.substring(0, account.length() - 6), password,domain);
				if(user!=null&&user.getId()!=null){
					Glue.getClientDetect().reflesh(req, user.getId(), domain);
					Glue.getBinLog().logoned(ip, deviceId, password, account, 0);
				}
				if (user == null) {
					
					req.setAttribute("code", "-5");
					req.setAttribute("msg", "手机验证码不正确");
				}
				return user;
			}
			// The lock check runs before authentication, and each failed password authentication
			// is then reported through doTry.
			CodeAttack cat=Glue.getCodeAttack();
			if(cat.prevent(account, ip)) {
				req.setAttribute("code", "-4");
				req.setAttribute("msg", "账号或IP已被锁定！");
				return null;
			}
			user = bam.authUser(account, password, ip,deviceId,domain);
			if(user==null) {
				cat.doTry(account, password, ip, false);
			}
			if (user != null) {
				
				
				// An authenticated user is still refused with code -2 when the password is weak or
				// must be changed. These checks run before the client refresh and the login log.
				if (checkChangePassword(password, user, req, null)) {
					req.setAttribute("code", "-2");
					req.setAttribute("msg", "must change password!");
					return null;
				}
				if (weekpassword(account, password, req))
				{
					req.setAttribute("code", "-2");
					String msg=(String) req.getAttribute("msg");
					// A msg already set by the weak-password checker is kept.
					if(msg==null)
						req.setAttribute("msg", "当前的密码较弱，请修改密码");
					return null;
				}
				
				Glue.getClientDetect().reflesh(req, user.getId(), domain);
				Glue.getBinLog().logoned(ip, deviceId, uas_login, account, 0);
				return user;
			}
			req.setAttribute("code", "-1");
			req.setAttribute("msg", "账号或密码不正确！");
			return null;
		}else {
			return null;
		}
	}

	private boolean weekpassword(String user, String password, HttpServletRequest req) {
		return Glue.getWeekpassword().isWeekpassword(user, password, req);
	}

	/**
	 * Returns null when no SMS login extension exists or the code does not verify. Otherwise it
	 * looks the phone up with the domain's user provider.
	 */
	private User loadUserbyPhone(String phone, String code,String domain) {
		ISmsLogin sl = Glue.getSmsLogin();
		if (sl == null)
			return null;
		if (sl.verifyCode(phone, code))
			return GlobalConf.getUserProvider(domain).findByPhone(phone);
		else
			return null;
	}

	private boolean checkChangePassword(String password, User user, HttpServletRequest req, HttpServletResponse hresp) {
		// Returns true when global weak-password checking flags the password or the must-change
		// extension demands a change. An exception from the extension counts as no change needed.
		if (GlobalConf.isCheckWeakPassword() && GlobalConf.getWeakPasswordChecker().isWeak(password)) {
			return true;
		}
		IMustchanePassword changepwd = Glue.getMustchanePassword();
		if (changepwd != null) {
			try {
				if (!changepwd.mustChange(user, req))
					return false;
				passwordJump(req, hresp, user);
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	private void passwordJump(HttpServletRequest shr, HttpServletResponse hresp, User user) throws IOException {
		// getUser passes a null response, so from that path no redirect script is written.
		if (hresp == null) {
			return;
		}
		hresp.getWriter().write("<script>window.location.href=\""+GlobalConf.getPasswordUrl()+"?account="+user.getAccount() +"\";</script>");
	}
	
	public boolean tfa(HttpServletRequest req, HttpServletResponse resp,User user) {
		// A skiptfa request attribute, set by ServiceTicketAction for ticket logins, bypasses
		// two-factor authentication.
		if(req.getAttribute("skiptfa")!=null) return false;
		if(!Glue.getTfaenable().needTFA(user, req)) return false;
		String tk=Glue.getTfaAbility().tfaToken(user, req);
		if(tk==null) return false;
		// The reply carries code 0, the token under tfa and the current msg, and no session is
		// set.
		Map param=new HashMap();
		param.put("code", "0");
		param.put("tfa", tk);
		param.put("msg", req.getAttribute("msg"));
		write(resp, fixJsonp(asJson(param, req), req, resp));
		return true;
	}
	
	protected String asJson(Map user, HttpServletRequest req) {
		 if(user==null) return "{\"error\":\"user not found\"}";
		 IPropertiesEncoder encder=Glue.getProperisEncoderFactory().getEncoder(req);
		 return Json2StringEncoder.asJsonString(user,encder, "passwd","salt");
	 }
	
	/**
	 * Finishes a login by storing the session user and issuing a service token. It replies with
	 * code 0 and uas_st, or with code -1 and msg when the user or its id is missing.
	 */
	protected void dost(HttpServletRequest req, HttpServletResponse resp,User user) {
		Map result=new HashMap();
		String deviceId = (String) req.getAttribute("uuid");
		result.put("code", "0");
		if (user == null||user.getId()==null) {
			result.put("code", "-1");
			result.put("msg", req.getAttribute("msg"));
		}else {
			String ip = ClientIp.getIpAddr(req);
			
			setSessionUser(req,user);
			String guid=req.getParameter("guid");
			if(guid!=null) {
				Glue.getGCodeProvider().setGcode(ip, guid, user);
			}
			String uasTc="youguess";
			addCookie("uas-tc", uasTc, resp);
			
			// The token is bound to the container's remote address, not the ClientIp value. It is
			// also kept in the session as uas_st, which later setSessionUser calls preserve.
			String tk=bam.genServiceToken(req.getRemoteAddr(),user.getId(),deviceId,user.getDomain());
			req.getSession().setAttribute("uas_st", tk);
			
		
			result.put("uas_st", tk);
		}
		
		String rst=Json2StringEncoder.asJsonString(result,null, "passwd");
		write(resp, fixJsonp(rst, req, resp));
		
	}
	

}
