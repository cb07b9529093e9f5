/*
 * A servlet filter that serves login, single sign-on, logout, token and role endpoints, choosing
 * one by the "e" request parameter and passing any other request down the filter chain. doFilter
 * first records the request and response in Current, copies the "uas-tc" and "uuid" cookies into
 * request attributes, and lets WrapAction claim the request before dispatching. Handlers share the
 * BaseAuthManager built in init and the HTTP session, which holds the logged-in user under
 * SESSION_KEY and the last service token under "uas_st". Most handlers answer with JSON passed
 * through fixJsonp, while login, sso and logout answer with redirects or small script pages.
 */
package io.selvolio.uas.fillter;

import io.selvolio.tools.ClientIp;
import io.selvolio.tools.Json2String;
import io.selvolio.tools.Json2StringEncoder;
import io.selvolio.tools.JsonString;
import io.selvolio.uas.auth.IShare;
import io.selvolio.uas.auth.vo.TenentApp;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.exception.TokenExpiredException;
import io.selvolio.uas.exception.UnderAttackException;
import io.selvolio.uas.extensions.CodeAttack;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.IAuthToken;
import io.selvolio.uas.extensions.ICaptcha;
import io.selvolio.uas.extensions.IMustchanePassword;
import io.selvolio.uas.extensions.IPropertiesEncoder;
import io.selvolio.uas.extensions.ISmsLogin;
import io.selvolio.uas.module.Version;
import io.selvolio.uas.server.api.Access;
import io.selvolio.uas.server.api.Role;
import io.selvolio.uas.server.api.User;
import io.selvolio.uas.server.impl.BaseAuthManager;
import io.selvolio.uas.system.Current;

import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthFilter implements Filter {


	/**
	 * Servlet context path set in init and prefixed to loginSucces, loginFailed and loginPage when
	 * redirects are built; it stays empty until init runs.
	 */
	String path = "";

	


	/**
	 * Relative page that succecJump sends the browser to when the login request carries no url
	 * parameter.
	 */
	private String loginSucces = "/index";

	/**
	 * Relative page that loginFailed redirects to, with url and msg query parameters appended when
	 * a url was given.
	 */
	private String loginFailed = "/login";

	/**
	 * Fallback page for gotoLogin, used when the login-page parameter is absent, blank or blocked
	 * by the SSO ACL.
	 */
	private String loginPage = "/login";

	private String passwordPage = "/password";



	/**
	 * Built in init from the "key" init parameter, or replaced through setBam. Login,
	 * service-token creation and token checks all call it without a null check, so init or setBam
	 * must run before the first request.
	 */
	BaseAuthManager bam;
	
	@Override
	public void destroy() {
	}

	Version version = new Version();

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterchain)
			throws IOException, ServletException {
		
		HttpServletRequest shr = (HttpServletRequest) req;
		HttpServletResponse hresp = (HttpServletResponse) resp;
		// Makes this request and response available through Current before any handler runs.
		Current.set(shr,hresp);
		String e = shr.getParameter("e");		
		Cookie[] cookies = shr.getCookies();
		String tc = null;
		String deviceId =null;
		// getCookies returns null when the request has no cookies, hence the guard.
		if(cookies!=null) {
			for(Cookie c:cookies) {
				if("uas-tc".equals(c.getName())) {
					tc = c.getValue();
					// Stored as a request attribute so getUser can later tell whether the client
					// has logged out (value "logouted").
					shr.setAttribute("uas_tc", tc);
				}else if("uuid".equals(c.getName())) {
					deviceId = c.getValue();
					// Read back by login as the device id of an earlier visit.
					req.setAttribute("uuid", deviceId);
				}
 			}
		}
		
		// WrapAction gets the first chance at every request. When it returns true it has already
		// answered, and neither the handlers below nor the filter chain run.
		boolean invoke = WrapAction.action(shr,hresp,bam);
		if(invoke) {
			return;
		}
		// Each known value of "e" goes to exactly one handler and ends the request here; any other
		// value, or none, reaches the final else and continues down the chain.
		if("login".equals(e)) {					
			login(shr,hresp,tc,deviceId);
		}else if("sso".equals(e)) {					
			sso(shr,hresp,tc,deviceId,false);
		}else if("trysso".equals(e)) {					
			sso(shr,hresp,tc,deviceId,true);
		}else if("user".equals(e)) {					
			loadUser(shr,hresp,tc,deviceId);
		}else if("logout".equals(e)) {					
			logout(shr,hresp,tc);
		}else if("get-st".equals(e)) {					
			getServiceTiket(shr,hresp,deviceId);
		}else if("session".equals(e)) {					
			checkSession(shr,hresp,tc,deviceId);
		}else if("roles".equals(e)) {					
			loadRoles(shr,hresp);
		}else if("access".equals(e)) {					
			loadAccess(shr,hresp);
		}else if("uploadRoles".equals(e)) {					
			uploadRoles(shr,hresp);
		}else if("version".equals(e)) {
			
			hresp.getWriter().write(fixJsonp(JsonString.asJsonString(Glue.getSystemInfo().getSystemInfo(shr)), shr, hresp));
		}else if("kick".equals(e)) {
			// Defaults to code 0 and switches to the string "-1" when kickOff reports true for the
			// given id and domain.
			Map map = new HashMap();
			map.put("code", 0);
			String id = shr.getParameter("id");
			String domain = shr.getParameter("domain");
			if(Glue.getClientDetect().kickOff(shr,id,domain)) {
				map.put("code", "-1");
			}
			hresp.getWriter().write(fixJsonp(JsonString.asJsonString(map), shr, hresp));
		}else if("sendsms".equals(e)) {
			Map rst = new HashMap();
			// Checks run in a fixed order: attack prevention (code -6), missing SMS support (code
			// -5), then the send result (0, or -1 with the "msg" request attribute or a default
			// message).
			if(Glue.getLoginAttack().prevent(shr)) {
				rst.put("code", -6);
				rst.put("msg",  "验证码发送失败，请联系客服！(ERROR CODE:A6)!");
				hresp.getWriter().write(fixJsonp(JsonString.asJsonString(rst), shr, hresp));					
				return ;
			}
			ISmsLogin sms = Glue.getSmsLogin();
			if(sms==null) {				
				rst.put("code", -5);
				rst.put("msg","sms login not supported!");
				hresp.getWriter().write(fixJsonp(JsonString.asJsonString(rst), shr, hresp));					
				return ;
			}
			String phone = req.getParameter("phone");
			boolean su  = sms.sendCode(phone,shr);
			if(su) {
				rst.put("code", 0);
				rst.put("msg","短信发送成功，请查收");
				hresp.getWriter().write(fixJsonp(JsonString.asJsonString(rst), shr, hresp));	
			}else {
				rst.put("code", -1);
				String msg = (String)req.getAttribute("msg");
				rst.put("msg", msg==null?"短信发送失败请稍后再试":msg);
				hresp.getWriter().write(fixJsonp(JsonString.asJsonString(rst), shr, hresp));	
				
			}
		}else if("changePwd".equals(e)) {
			// A false return is turned into an exception so that both failure paths reach the
			// catch and answer code -1 with the exception message.
			try {
				if(!this.changePwd(shr, hresp,deviceId))
					throw new RuntimeException("修改密码失败");
				hresp.getWriter().write(fixJsonp("{\"code\":0,msg:\"succesed\"}", shr, hresp));
			}catch(Exception pe) {
				hresp.getWriter().write(fixJsonp("{\"code\":-1,msg:\""+pe.getMessage()+"\"}", shr, hresp));
			}
		}else if("auth".equals(e)){
			this.auth(shr, hresp);
		}else {			
			// Requests without a known "e" value are passed on unchanged to the next filter or
			// servlet.
			User user = this.getSessionUser(shr);
			if(user==null && tc!=null) {
				if(user!=null)
					this.setSessionUser(shr, user);
			}
			filterchain.doFilter(req, resp);
		}
		
}

	
	/**
	 * Authenticates a tenant application in one of two ways. With app_id, it checks app_secret,
	 * sign and timestamp against the stored secret. With token, it takes the app id from the token
	 * and accepts it if the token matches a hash of the app id joined with either the primary or
	 * the second shared secret. The reply is code -1 "deny!" or code 0 with the app's details and
	 * the hash.
	 */
	private void auth(HttpServletRequest req, HttpServletResponse resp) {
		String app_id = req.getParameter("app_id");
		String app_secret =req.getParameter("app_secret");
		String sign = req.getParameter("sign");
		String timestamp =req.getParameter("timestamp");
		
		String token = req.getParameter("token");
		  
		TenentApp app = null;
		boolean pass = false;
		String hash = null; 
		IShare share = Glue.getShare();
		// app_id takes precedence; token is consulted only when app_id is blank.
		if(!empty(app_id)) {
			app = Glue.getTenentAppService().findByAppId(app_id);
			if(app!=null) {
				pass = Glue.getOAuth().auth(app_id, app_secret, sign, timestamp,app.getSecret());
				hash = Glue.getOAuth().hash(app_id+share.getSecret());
			}
		}else if(!empty(token)){
			app_id = Glue.getOAuth().getAppId(token);
			app = Glue.getTenentAppService().findByAppId(app_id);
			if(app!=null) {
				hash = Glue.getOAuth().hash(app_id+share.getSecret());
				pass = Glue.getOAuth().checkToken(token,hash);
				if(!pass) {
					// A token that fails against the primary secret is retried with the second
					// one, so tokens made under either secret pass.
					hash = Glue.getOAuth().hash(app_id+share.getSecondSecret());
					pass = Glue.getOAuth().checkToken(token,hash);
				}
			}	
		}
		Map result =new HashMap();
		result.put("code", -1);
		result.put("msg","deny!");
		if(pass) {
			result.put("code", 0);
			result.put("msg","");
			// app is non-null here because pass is only ever set true inside the app!=null
			// branches.
			result.put("id",app.getId());
			result.put("developerId",app.getDeveloperId());
			result.put("name",app.getName());
			result.put("contact",app.getContact());			
			result.put("expires",app.getExpires());
			result.put("phone",app.getPhone());
			result.put("mail",app.getMail());
			result.put("hash",hash);
			result.put("domain",app.getDomain());
			result.put("tenant",app.getTenant());
			
		}
		try {
			resp.getWriter().write(fixJsonp(Json2String.asJsonString(result), req, resp));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Changes a password after proving the old one. Credentials come from parameters, or from
	 * "data", which unFlat splits as [account, old password, new password, domain?] and which
	 * overrides the individual parameters. A failed old-password check throws, and doFilter
	 * reports the message as code -1.
	 */
	private boolean changePwd(HttpServletRequest req,HttpServletResponse resp,String devId) throws IOException {
		String account = req.getParameter("account");
		String password = req.getParameter("password");
		String domain = req.getParameter("domain");
		String newpassword = req.getParameter("newpassword");
		String ip = ClientIp.getIpAddr(req);
		String data = req.getParameter("data");
		if(data!=null) {
			String[] rest = GlobalConf.getFlattening().unFlat(data);
			// Fewer than three fields cannot supply account, old and new password, so the request
			// is rejected with an exception.
			if(rest==null || rest.length<3)
				throw new RuntimeException("输入格式错误");
			account = rest[0];
			password = rest[1];
			newpassword = rest[2];
			if(rest.length>3) {
				domain = rest[3];	
			}
		}
		User user = bam.authUser(account, password, ip, devId, domain);
		if(user==null||user.getId()==null)
			throw new RuntimeException("旧密码不对");
		boolean su = GlobalConf.getUserManager().changePwd(user.getId(), newpassword);
		return su;
	}
	
	/**
	 * Writes the text as is, without JSONP wrapping, and only logs an I/O failure.
	 */
	private void write(HttpServletResponse resp,String msg) {
		try {
			resp.getWriter().write(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Joins the User-Agent and Accept-Language headers with no separator, so "Mozilla/5.0" and
	 * "en-US" give "Mozilla/5.0en-US". A missing header is appended as "null" by StringBuilder.
	 * The result serves as the device fingerprint for new device ids and for sso service tokens.
	 */
	private String deviceInfo(HttpServletRequest req) {
		StringBuilder sb = new StringBuilder();
		String userAgent = req.getHeader("User-Agent");
		String acceptLanguage = req.getHeader("Accept-Language");
		sb.append(userAgent).append(acceptLanguage);
		return sb.toString();
	}
	
	
	/**
	 * Form login. It reads the credentials, checks the captcha, refuses locked accounts or IPs,
	 * authenticates, records failures and gives a new device a uuid cookie. On success it handles
	 * a forced password change, refreshes client tracking, stores the guid mapping and session
	 * user, sets the uas-tc cookie, logs the login and redirects through succecJump.
	 */
	private void login(HttpServletRequest req,HttpServletResponse hresp,String tc,String devId) throws IOException {
				
		String account = req.getParameter("account");
		String password = req.getParameter("password");
		String domain = req.getParameter("domain");
		String ip = ClientIp.getIpAddr(req);
		String code=req.getParameter("code");
		// "data" is consulted only when account is blank. Here its third field is the captcha
		// code, unlike changePwd, where the third field is the new password.
		if(account==null || account.trim().equals("") ) {
			String data = req.getParameter("data");
			if(data!=null && !data.trim().equals("")) {
				String[] rest = GlobalConf.getFlattening().unFlat(data);
				if(rest.length>=3) {
					account = rest[0];
					password = rest[1];
					code = rest[2];
					if(rest.length>3) {
						domain  = rest[3];
					}
				}
			}
		}
		// Same value doFilter copied from the uuid cookie, or null for a device that has never
		// received one.
		String uuid = (String)req.getAttribute("uuid");
		if(GlobalConf.isCaptchaON()) {
			ICaptcha captcha = Glue.getCaptcha();
			if(!captcha.check(uuid, code, devId,req)) {
				req.setAttribute("msg", "验证码不正确");
				loginFailed(req,hresp);
				return;
			}
		}
		
		// The lock check runs before authUser, so a locked account or IP is refused without the
		// password being checked.
		CodeAttack cat = Glue.getCodeAttack();
		if(cat.prevent(account,ip)) {
			req.setAttribute("msg", "account or ip has been locked!please try again later!");
			this.loginFailed(req, hresp);
			return;
		}
		User user  = bam.authUser(account, password,ip,devId,domain);
		if(user==null) {
			// Only failed attempts are recorded here; these records feed the lock check above.
			cat.doTry(account, password, ip, false);
		}
		
		String target = deviceInfo(req);
		// A device without a uuid cookie gets an id derived from its headers, sent back as a
		// cookie.
		if(uuid==null) {
			uuid = GlobalConf.getAccessControlUnit().deviceId(target);
			addCookie("uuid", uuid, hresp);
		}
		if(user==null) {
			loginFailed(req,hresp);
		}else {
			
			if(checkChangePassword(password, user, req, hresp)) {				
				// checkChangePassword may already have written a password script through
				// passwordJump. reset discards that output and the headers set so far, including
				// the uuid cookie above, so the page carries exactly one redirect script.
				hresp.reset();		
				this.passwordJump(req, hresp, user);
				return;
			}			 
			Glue.getClientDetect().reflesh(req,user.getId(),domain);
			String guid = req.getParameter("guid");
			if(guid!=null) {
				Glue.getGCodeProvider().setGcode(ip, guid, user);
			}
			// setSessionUser replaces the session, so the client leaves login with a new session
			// id.
			this.setSessionUser(req, user);
			String uasTc = "youguess";
			addCookie("uas-tc",uasTc, hresp);
			GlobalConf.getAccessControlUnit().logoned(account, devId, ClientIp.getIpAddr(req),uasTc, 0);	
			succecJump(req,hresp,user);
		}
	}
	
	/**
	 * Returns true when the user must change the password: first a weak-password test on the plain
	 * password if enabled, then the optional IMustchanePassword policy. A policy that demands a
	 * change also has passwordJump written immediately, which does nothing when hresp is null, as
	 * it is when getUser calls this. Policy exceptions count as "no change needed".
	 */
	private boolean checkChangePassword(String password,User user , HttpServletRequest req,HttpServletResponse hresp) {
		if(GlobalConf.isCheckWeakPassword() && GlobalConf.getWeakPasswordChecker().isWeak(password))
			return true;
		IMustchanePassword changepwd = Glue.getMustchanePassword();		
		if(changepwd!=null)
			try {
				if(!changepwd.mustChange(user, req)) {	
					return false;
				}
				this.passwordJump(req, hresp, user);			
				return true;		
			}catch (Exception e) {
				return false;
			}
		else return false;	
	}
	
	/**
	 * Single sign-on entry. A logged-in session user gets a fresh service token appended to url;
	 * otherwise the browser goes to the login page, or with back=true ("trysso") returns to url
	 * with uas_st=BACK so the caller can detect that nobody is logged in.
	 */
	private void sso(HttpServletRequest shr,HttpServletResponse hresp,String tc,String deviceId,boolean back) throws IOException {
		User user = this.getSessionUser(shr);		
		String url  = shr.getParameter("url");
		try {
			// Exceptions from the URL checker are swallowed, and processing continues as if the
			// url had passed.
			if(url!=null && !Glue.getURLChecker().check(url, shr)) {
				this.gotoLogin(shr,hresp,url);
				return;
			}
		}catch(Exception e) {}
		
		// The "logouted" cookie written by logout forces the login page even if a session user is
		// still present.
		if("logouted".equals(tc)) {
			this.gotoLogin(shr,hresp,url);
			return;
		}

		if(user!=null) {			
			
			// PreLogonProccesor may veto the logon, and in that case the handler stops without
			// redirecting.
			boolean canLogon = PreLogonProccesor.doLogon(shr,hresp, user, url);
			if(!canLogon) {
				return ;
			}
			this.setSessionUser(shr, user);
			String target = deviceInfo(shr);
			String tk = bam.genServiceToken(shr.getRemoteAddr(),user.getId() ,target,user.getDomain());
			// The token is kept in the session so logout can later hand it to the LogoutST
			// service.
			shr.getSession().setAttribute("uas_st", tk);
			jump(hresp, url, tk);
		} else {
			if(back)
				jump(hresp, url, "BACK");
			else
				this.gotoLogin(shr,hresp,url);
		}
	}
	
	/**
	 * Resolves a user through getUser and turns the outcome into JSON. Token expiry gives code
	 * 10001 with the id, domain and time. Sentinel ids from getUser map to codes -1 (captcha), -2
	 * (password change) and -4 (locked). A real user is enriched with hash, random value,
	 * additions and current time before it is serialized.
	 */
	private void loadUser(HttpServletRequest shr,HttpServletResponse hresp,String tc,String deviceId) throws IOException{
		 
		 
		User user = null;
		try {
			user = getUser(shr,deviceId);
		}catch(TokenExpiredException ex) {
			Map exp = new HashMap();
			exp.put("code", 10001);
			exp.put("msg", "令牌超时");
			exp.put("id",ex.getId());
			exp.put("domain", ex.getDomain());
			exp.put("time", ex.getTime());
			hresp.getWriter().write(fixJsonp(JsonString.asJsonString(exp), shr, hresp));
			return;
		}catch(Exception e){
			// The reply carries both the exception message and any "msg" request attribute.
			hresp.getWriter().write(fixJsonp("{\"code\":-1,\"msg\":\"st info "+e.getMessage()+shr.getAttribute("msg")+"\"}", shr, hresp));
			return;
		}
		hresp.setContentType("application/json");
		if(user==null) {			
			hresp.getWriter().write(fixJsonp("{\"code\":-1,\"msg\":\"invailed token\"}", shr, hresp));
		}else if(user.getId()==null) {
			// A user without an id is reported with its avatar value moved into the id field and
			// the avatar cleared.
			user.setId(user.getAvatar());
			user.setAvatar("");		
			hresp.getWriter().write(fixJsonp(this.userAsJson(user,shr), shr, hresp));
		}else if("-1".equals(user.getId())) {
			 
			hresp.getWriter().write(fixJsonp("{code:-1,msg:\"验证码错误\"}", shr, hresp));
		}else if("-2".equals(user.getId())) {	
			hresp.getWriter().write(fixJsonp("{code:-2,msg:\"must change password！\"}", shr, hresp));
		}else if("-4".equals(user.getId())) {	
			hresp.getWriter().write(fixJsonp("{code:-4,msg:\"账号或IP已被锁定！\"}", shr, hresp));
		}else {
			user.setHash(bam.getUserHash(user.getId()));
			user.setRandom(Glue.getRandom().random(user));
			AdditionProccesor.procceAddition(user);
			user.setTime(System.currentTimeMillis());
			
			// A login made through the uas_login parameter also sets the uas-tc cookie, as form
			// login does.
			String uas_login = shr.getParameter("uas_login");
			if(uas_login!=null) {					
				
				String uasTc = "youguess";
				addCookie("uas-tc",uasTc, hresp);
			}
			hresp.getWriter().write(fixJsonp(this.userAsJson(user,shr), shr, hresp));
		}
	}
	
	/**
	 * Answers plain "online" or "offline" with no JSONP wrapping. The logout cookie wins over any
	 * session user still present.
	 */
	private void checkSession(HttpServletRequest shr,HttpServletResponse hresp,String tc,String devid) throws IOException{
		
		User user = this.getSessionUser(shr);
		if("logouted".equals(tc)) {
			hresp.getWriter().print("offline");
			return;
		}

		if(user==null) {			
			hresp.getWriter().print("offline");
		}else {
			hresp.getWriter().print("online");
		}
	}
	
	/**
	 * Writes the role codes of user_id in app_id (default "default") as a JSON array, for example
	 * ["admin","editor"], optionally wrapped as cb([...]). Only in JSONP mode are the callback
	 * name and the login-attack check applied. Any exception sets status 500, and output already
	 * written may remain.
	 */
	private void loadRoles(HttpServletRequest req,HttpServletResponse resp) {
		
		
		try {
			String id = req.getParameter("user_id");
			String app = req.getParameter("app_id");
			if(app==null)
				app = "default";
			List<Role> rlist = GlobalConf.getAccessMagnger().getRole(id, app);
			Writer out = resp.getWriter();
			String cb = req.getParameter("jsonp");
			if(!empty(cb)) {
				if(checkJonpName(cb)) {
					resp.setContentType("text/plain");
					// A callback name that fails checkJonpName gets this fixed text instead of
					// data.
					out.write("^_^!!!!!!");
					return;
				}
				resp.setContentType("application/javascript");
				if(Glue.getLoginAttack().prevent(req)) {					
					out.write(cb);
					out.write("(['请求参数有误，请联系管理员（ERROR A7）']);");
					return;
				}
				out.write(cb);
				out.write("(");
			}
			out.write("[");
			if(rlist!=null) {
				boolean isFirst = true;
				// isFirst keeps a comma from being written before the first element.
				for(Role r:rlist) {
					if(isFirst) {
						isFirst = false;
					}else {
						out.write(",");
					}
					out.write('"');
					out.write(r.getCode());
					out.write('"');
				}
			}
			out.write("]");
			if(!empty(cb)) {
				out.write(")");
			}
		}catch(Exception e) {
			resp.setStatus(500);
		}
														
	 
	}
	
	/**
	 * Writes every Access of app_id as a JSON or JSONP array, using each element's toString as its
	 * JSON form. app_id is passed as given, possibly null, and write errors are ignored.
	 */
	private void loadAccess(HttpServletRequest req,HttpServletResponse resp) {
		
		
		String app = req.getParameter("app_id");
		String cb = req.getParameter("jsonp");
		List<Access> alist = GlobalConf.getAccessMagnger().getAccess(app);
		try {
			Writer out = resp.getWriter();
			if(!empty(cb)) {
				if(checkJonpName(cb)) {
					resp.setContentType("text/plain");
					out.write("^_^!!!!!!");
					return;
				}
				resp.setContentType("application/javascript");
				out.write(cb);
				out.write("(");
			}else {
				resp.setContentType("application/json;charset=UTF-8");
			}
			
			out.write("[");
			if(alist!=null) {
				boolean isFirst = true;
				for(Access r:alist) {
					if(isFirst) {
						isFirst = false;
					}else {
						out.write(",");
					}
					if(r!=null)
					out.write(r.toString());
				}
			}
			out.write("]");
			if(!empty(cb)) {
				out.write(")");
			}
		}catch(Exception e) {	
		
		}
														
		
	}
	
	/**
	 * Ensures each code in the "roles" parameters exists as a role of "app" (default "default"),
	 * creating missing ones with name equal to code. It then returns code 0 with every role of
	 * that app.
	 */
	private void uploadRoles(HttpServletRequest req,HttpServletResponse resp) {
		String app = req.getParameter("app");
		if(empty(app))
			app = "default";
		String[] roles = req.getParameterValues("roles");
		if(roles==null || roles.length==0) {
			write(resp, "{code:-1,msg:\"empty roles\"}");
			return;
		}		
		for(String role:roles) {
			Role r = GlobalConf.getRoleManager().byCode(role,app);
			// A lookup that returns null or a role without an id counts as missing.
			if(r==null || r.getId()==null) {
				r = new Role();
				r.setApp(app);
				r.setCode(role);
				r.setName(role);
				GlobalConf.getRoleManager().add(r);
			}
		}
		List<Role> rs = GlobalConf.getRoleManager().listAll(app);
		Map m = new HashMap();
		m.put("code", 0);		
		m.put("data", rs);
		write(resp,JsonString.asJsonString(m));
	}
	
	
	// true when the jsonp callback name is not a plain script name (letters, digits, _ $ and dots)
	private boolean checkJonpName(String name) {
		// A null name counts as acceptable; callers rule it out with empty first. "cb_1" or
		// "jQuery.cb" pass, while "alert(1)" is rejected because of its parentheses.
		if(name==null)
			return false;
		return !name.matches("[A-Za-z_$][\\w$.]*");
		
		
	}
	
	/**
	 * With jsonp=cb and json {"code":0}, it returns cb({"code":0}) and sets
	 * application/javascript. A rejected callback name gives a fixed text body, and no jsonp
	 * parameter leaves the json unchanged.
	 */
	private String fixJsonp(String json, HttpServletRequest req, HttpServletResponse resp){
		String cb = req.getParameter("jsonp");
		if(!empty(cb)) {
			if(checkJonpName(cb)) {
				resp.setContentType("text/plain");

				return "^_^!!!!!!";
			}
			resp.setContentType("application/javascript");
			StringBuilder sb = new StringBuilder();
			sb.append(cb).append('(').append(json).append(')');
			return sb.toString();			
		}
		return json;
	}
	
	
	/**
	 * Logout variant of fixJsonp. With a callback, it writes a script that sends the parent
	 * window, or the window itself, to login-page (if longer than five characters and not
	 * blocked), or else back to this URL with e=logout and the Referer. It then calls the callback
	 * with the json as a quoted string and returns "", so the caller's own write adds nothing.
	 */
	private String fixJsonpLogout(String json, HttpServletRequest req, HttpServletResponse resp){
		String cb = req.getParameter("jsonp");
		if(!empty(cb)) {
			if(checkJonpName(cb)) {
				resp.setContentType("text/plain");

				return "^_^!!!!!!";
			}
			
			resp.setContentType("application/javascript");
			String url = req.getRequestURL().toString();
			String loginPage = req.getParameter("login-page");
			String ref = req.getHeader("Referer");
			StringBuilder sb = new StringBuilder();
			if( loginPage!=null && 
				loginPage .length()>5 &&
				!Glue.getSSOACL().block(loginPage)) {
				sb.append("var w=window.parent||window;\r\n"
						+"w.location.href='"+js(loginPage)+"';\r\n");			
			}else {
				sb.append("var w=window.parent||window;\r\n"
						+"w.location.href='"+js(url+"?e=logout&url="+ref)+"';\r\n");			
			}
			// The only caller passes the literal "logouted" as json.
			sb.append(cb).append("('").append(json).append("')");
			try {
				resp.getWriter().write(sb.toString());
			} catch (IOException e) {				
				e.printStackTrace();
			}
			return "";			
		}
		return json;
	}
	
	private boolean empty(String str) {
		return str==null || str.trim().length() ==0;
	}
	
	// a value written into a script string literal
	private static String js(String str) {
		// Backslashes are escaped first so that the backslashes added for quotes are not doubled
		// afterwards: a'b becomes a\'b. Angle brackets and line separators are escaped as well, so
		// the value cannot end the surrounding script or string.
		return str==null?null:str.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
			.replace("<", "\\x3c").replace(">", "\\x3e").replace("\r", "\\r").replace("\n", "\\n")
			.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	
	/**
	 * Logs the user out. It drops the guid mapping, logs the logout, clears the session user, ends
	 * the service token, invalidates the session and overwrites the uas-tc and JSESSIONID cookies
	 * with "logouted". Failures in these steps are swallowed so a reply is still sent. With
	 * neither url nor login-page it answers through fixJsonpLogout; otherwise it redirects to the
	 * login page.
	 */
	private void logout(HttpServletRequest req,HttpServletResponse resp,String tc) throws IOException{
		
		
		// Read before the session is invalidated, because invalidation drops the attribute.
		String st = (String) req.getSession().getAttribute("uas_st");
		
		try {
			User u = this.getSessionUser(req);
			if(u!=null) {
				String ip = ClientIp.getIpAddr(req);				
				Glue.getGCodeProvider().remove(ip, u.getGuid());
				u.setGuid(null);
				Glue.getBinLog()
				.logouted(u.getAccount(), 
						null, ip, tc, 0);
			}
			// setSessionUser starts a fresh session, which is then invalidated as well.
			this.setSessionUser(req, null);
			Glue.getLogoutST().logout(st);
			req.getSession().invalidate();
			this.addCookie("uas-tc", "logouted", resp);
			this.addCookie("JSESSIONID", "logouted", resp);
			
		}catch(Exception e) {
			
		}
		String url =  req.getParameter("url");
		String login =  req.getParameter("login-page");
		// An empty url together with a login-page parameter still goes to gotoLogin.
		if(url==null || url.length()==0) {
			if(login==null) {
				resp.getWriter().write(fixJsonpLogout("logouted", req, resp));
				return;
			}
		}
		this.gotoLogin(req,resp,url);
	}
	
	/**
	 * No max age is set, so the cookie lasts for the browser session; it is HttpOnly and sent for
	 * every path.
	 */
	private void addCookie(String k,String v,HttpServletResponse resp) {
		Cookie c = new Cookie(k,v);
		c.setHttpOnly(true);
		c.setPath("/");
		resp.addCookie(c);
	}
	
	/**
	 * Same as the other addCookie but with an explicit max age, where 0 deletes the cookie and a
	 * negative value keeps it for the browser session.
	 */
	private void addCookie(String k,String v,HttpServletResponse resp,int expiry) {
		Cookie c = new Cookie(k,v);
		c.setHttpOnly(true);
		c.setMaxAge(expiry);
		c.setPath("/");
		resp.addCookie(c);
	}
	
	
	/**
	 * Issues a service token for the user found by getUser, bound to the device id; sso binds its
	 * tokens to deviceInfo instead. The codes are the strings "0" and "-1", and a lookup exception
	 * adds its message to the reply.
	 */
	private void getServiceTiket(HttpServletRequest req,HttpServletResponse resp,String deviceId) {

		User user = null ;
		Map result = new HashMap();
		result.put("code", "0");
		try {
			user = getUser(req,deviceId);
		}catch(Exception e) {
			e.printStackTrace();
			result.put("code", "-1");
			result.put("msg", e.getMessage());
		}
		if(user==null || user.getId()==null) {			
			result.put("code", "-1");
			result.put("msg","-1");
		} else {
			String tk = bam.genServiceToken(req.getRemoteAddr(),user.getId() ,deviceId,user.getDomain());
			result.put("uas_st", tk);
		}
		try {
			resp.getWriter().write(fixJsonp(Json2String.asJsonString(result),req,resp));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void succecJump(HttpServletRequest shr,HttpServletResponse hresp,User user) throws IOException {
		String url  = shr.getParameter("url");
		if(url!=null && url.length()!=0) {
			boolean canLogon = PreLogonProccesor.doLogon(shr,hresp, user, url);
			if(!canLogon) {
				return ;
			}			
			if(Glue.getSSOACL().block(url)) {
				hresp.sendError(403, "不合法的目标URL:"+url);
				return ;
			}
			String tk = bam.genServiceToken(shr.getRemoteAddr(),user.getId() ,url,user.getDomain());
			// The check is >0 rather than >-1, so a url starting with "?" gets a second "?".
			if(url.indexOf("?")>0)
				url = url +"&uas_st="+tk;
			else
				url = url +"?uas_st="+tk;
			hresp.getWriter().append("<script>window.location.href=\"").append(js(url)).append("\";</script>") ;
		}else
			hresp.getWriter().append("<script>window.location.href=\"").append(path+loginSucces).append("\";</script>") ;
	}
	
	
	/**
	 * Does nothing when hresp is null, which lets getUser reuse checkChangePassword without
	 * writing a page.
	 */
	private void passwordJump(HttpServletRequest shr,HttpServletResponse hresp,User user) throws IOException {
		 
		if(hresp==null)
			return ;
		
		hresp.getWriter().write("<script>window.location.href=\""+GlobalConf.getPasswordUrl()+"?account="+user.getAccount()+"\";</script>");
	}
	
	
	private void gotoLogin(HttpServletRequest req,HttpServletResponse resp,String url) {
		
		try {	
			
			String login = req.getParameter("login-page");
			boolean lp =  (login==null);
			if(  login==null 
				|| login.trim().length()<1 
				|| Glue.getSSOACL().block(login)	) {
				login = path + loginPage;
			}
			if(url!=null || lp) {				
				url = url==null?"":URLEncoder.encode(url, "UTF-8");
				if(login.indexOf("?")>-1) {					
				login = login + "&logout=true&url="+url;
				}else {					
				login = login +"?logout=true&url="+url;
				}
			}
			resp.sendRedirect(login);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Session attribute that holds the logged-in User; getSessionUser and setSessionUser are its
	 * only readers and writers here.
	 */
	static String SESSION_KEY = "uas_user_x";
	
	
	protected  User getSessionUser(HttpServletRequest req) {
		return (User)req.getSession().getAttribute(SESSION_KEY);
	}
	
	
	/**
	 * Invalidates the current session and stores the user in a new one, since getSession() after
	 * invalidate creates a fresh session. The "uas_st" token is carried over. Passing null leaves
	 * a fresh session with no user.
	 */
	protected  void setSessionUser(HttpServletRequest req,User user) {
		String st = (String) req.getSession().getAttribute("uas_st");
		req.getSession().invalidate();
		if(st!=null)
			req.getSession().setAttribute("uas_st", st);
		req.getSession().setAttribute(SESSION_KEY, user);
	}
	
	/**
	 * Redirects to path plus loginFailed. The url and msg (request attribute, or a default) are
	 * appended only when a url was given, so without a url the message is not passed on.
	 */
	private void loginFailed(HttpServletRequest req,HttpServletResponse resp) {
		try {
			String url = req.getParameter("url");
			String redirect = path+loginFailed;
			String msg = (String)req.getAttribute("msg");
			if(msg==null)
				msg = "账号或密码不正确";
			if(!empty(url)) {
				url = URLEncoder.encode(url, "UTF-8");
				msg = URLEncoder.encode(msg, "UTF-8");
				if(redirect.indexOf('?')>-1) {
					redirect = redirect +"&url="+url+"&msg="+msg;
				}else {
					redirect = redirect +"?url="+url+"&msg="+msg;
				}
			}
			resp.sendRedirect(redirect);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Serializes the user with a per-request property encoder and leaves out the "passwd" and
	 * "salt" properties.
	 */
	private String userAsJson(User user,HttpServletRequest req) {
		if(user==null)
			return "{\"error\":\"user not found\"}";
		IPropertiesEncoder encder = Glue.getProperisEncoderFactory().getEncoder(req);
		return Json2StringEncoder.asJsonString(user,encder,"passwd","salt");
	}	
	
	
	
	/**
	 * Redirects to url with the token appended as uas_st, or answers 403 when the SSO ACL blocks
	 * the url. sso's trysso path passes the token "BACK".
	 */
	private void jump(HttpServletResponse resp,String url,String token) {
		try {
			if(Glue.getSSOACL().block(url)) {
				resp.sendError(403, "不合法的目标URL:"+url);
				return ;
			}
			if(url.indexOf("?")>0)
				url = url +"&uas_st="+token;
			else
				url = url +"?uas_st="+token;
			resp.sendRedirect(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Runs before any request: it stores the context path and builds the auth manager from the
	 * "key" init parameter.
	 */
	@Override
	public void init(FilterConfig conf) throws ServletException {
		path = conf.getServletContext().getContextPath();
		String key = conf.getInitParameter("key");
		bam = new BaseAuthManager(key);

	}

	/**
	 * Verifies the SMS code for the phone and then looks the user up by phone in the domain's user
	 * provider; a missing SMS service or a wrong code gives null.
	 */
	private User loadUserbyPhone(String phone,String code,String domain) {
		ISmsLogin sl = Glue.getSmsLogin();
		if(sl==null)
			return null;
		if(sl.verifyCode(phone, code)) {
			return GlobalConf.getUserProvider(domain).findByPhone(phone);
		}else {
			return null;
		}
	}
	
	/**
	 * Finds the user for an API request. It tries, in order, a static uas_st token, the pluggable
	 * IAuthTokens (the first that accepts the token and returns a user wins), the manager's
	 * service-token check, credentials in uas_login, and finally a uas_tt terminal token or the
	 * session or guid lookup for uas_online. Instead of null it may return marker users with id
	 * "-1", "-2" or "-4", or a placeholder.
	 */
	private User getUser(HttpServletRequest req,String deviceId) {
		String ip = ClientIp.getIpAddr(req);
		String uas_st = req.getParameter("uas_st");
		
		User user=null;
		if(Glue.getStaticToken().accept(uas_st)) {
			return Glue.getStaticToken().check(uas_st);
		}
		Collection<IAuthToken> auths = Glue.getAuthTokens();
		if(auths!=null && uas_st!=null)
		for(IAuthToken a:auths) {
			if(a.accpet(uas_st)) {
				user = a.loadUserByToken(uas_st);
				if(user!=null) {
					String guid = req.getParameter("guid");
					if(guid!=null) {
						Glue.getGCodeProvider().setGcode(ip, guid, user);
					}
					return user;
				}
			}
		}
		
		// A non-blank uas_st that no token handler claimed goes to the manager, and its result is
		// final even when null.
		if(uas_st!=null && !uas_st.trim().equals("")) {
			user = bam.uathServiceToken(ip,uas_st,deviceId);
			return user;
		}else {
			String uas_login = req.getParameter("uas_login");
			if(uas_login!=null && !uas_login.trim().equals("")) {
				
				if(Glue.getLoginAttack().prevent(req)) {
					throw new UnderAttackException("不合法的访问，请刷新页面重试或联系客服（ERROR CODE:A6）").setCode(6);
				}
				
				// uas_login unflattens to [account, password, captcha code, domain?]; fewer than
				// three fields gives null.
				String rest[] =  GlobalConf.getFlattening().unFlat(uas_login);			
				if(rest==null|| rest.length<3) 
					return null;			
				String account = rest[0];
				String password = rest[1];
				String domain=null;
				if(rest.length>3) {
					domain  = rest[3];
				}
				if(GlobalConf.isCaptchaON()) {
					String code = rest[2];					
					ICaptcha captcha = Glue.getCaptcha();
					// The captcha is checked with an empty uuid; a failure returns the marker user
					// with id "-1".
					if(!captcha.check("", code, deviceId,req)) {
						User u = new User();
						u.setId("-1");
						return u;
					}
				}
				// An account ending in "@phone" is an SMS login: "5551234@phone" loses its
				// six-character suffix to give the phone "5551234", and the password field carries
				// the SMS code.
				if(account!=null && account.endsWith("@phone")) {
					user = loadUserbyPhone(account.substring(0,account.length()-6),password,domain);	
					if(user!=null && user.getId()!=null) {
						Glue.getClientDetect().reflesh(req,user.getId(),domain);
						String guid = req.getParameter("guid");
						if(guid!=null) {
							Glue.getGCodeProvider().setGcode(ip, guid, user);
						}
						Glue.getBinLog()
						.logoned(ip, deviceId, ip, account, 0);
					}
					return user;
				}
				
				CodeAttack cat = Glue.getCodeAttack();
				// A locked account or IP returns the marker user with id "-4" before any password
				// check.
				if(cat.prevent(account,ip)) {
					User u = new User();
					u.setId("-4");
					return u;
				}
				
				user = bam.authUser(account, password,ip,deviceId,domain);
				if(user==null) {				
					cat.doTry(account, password, ip, false);
				}
				if(user!=null) {					
					// Passing null as the response keeps passwordJump from writing; the caller
					// instead receives the marker user with id "-2".
					if(checkChangePassword(password, user, req,null )) {						
						User u = new User();
						u.setId("-2");
						return u;
					}					
				this.setSessionUser(req, user);
				}else {
					// failed logins get a placeholder user instead of null
					return Glue.getFakerUser().fake();
				}
				Glue.getClientDetect().reflesh(req,user.getId(),domain);
				String guid = req.getParameter("guid");
				if(guid!=null) {
					Glue.getGCodeProvider().setGcode(ip, guid, user);
				}
				Glue.getBinLog()
				.logoned(ip, deviceId, ip, account, 0);
			}else {
				// A terminal token, static or checked by the manager, sets the candidate user.
				String uas_tt = req.getParameter("uas_tt");
				if(Glue.getStaticToken().accept(uas_tt)) {
					return Glue.getStaticToken().check(uas_tt);
				}
				if(uas_tt!=null && !uas_tt.trim().equals("")) {	
					user = bam.uathTerminalToken(uas_tt);
				}
				String uas_online = req.getParameter("uas_online");
				// uas_online replaces any terminal-token result with the session user. If there is
				// none, a guid lookup by IP is used, unless the client carries the logout cookie.
				if(uas_online!=null && !uas_online.trim().equals("")){
					user = getSessionUser(req);
					if(user==null) {
						String guid = req.getParameter("guid");	
						String tc =(String) req.getAttribute("uas_tc");
						if(guid!=null && !"logouted".equals(tc)) {
							user = Glue.getGCodeProvider().getUserbyGcode(ip, guid);
						}
					}
				}
			}
		}
		return user;
	}



	public BaseAuthManager getBam() {
		return bam;
	}



	/**
	 * Replaces the manager that init created; every handler uses whichever instance is set at call
	 * time.
	 */
	public void setBam(BaseAuthManager bam) {
		this.bam = bam;
	}



	public String getLoginSucces() {
		return loginSucces;
	}



	public void setLoginSucces(String loginSucces) {
		this.loginSucces = loginSucces;
	}



	public String getLoginFailed() {
		return loginFailed;
	}



	public void setLoginFailed(String loginFailed) {
		this.loginFailed = loginFailed;
	}



	public String getLoginPage() {
		return loginPage;
	}



	public void setLoginPage(String loginPage) {
		this.loginPage = loginPage;
	}
	
}
