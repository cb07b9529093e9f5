/*
 * Base class for request handlers: a subclass decides in accept whether it applies to a request
 * and answers it in action. Shared helpers do several jobs: build user JSON, wrap JSON in a JSONP
 * callback, redirect to a target with a service token or to the login page, keep the logged-in
 * user in the HTTP session under one key, and set HttpOnly cookies on path /. The BaseAuthManager
 * is supplied by the constructor or the setter, and subclasses use it.
 */
package io.selvolio.uas.fillter;

import io.selvolio.tools.Json2StringEncoder;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.IPropertiesEncoder;
import io.selvolio.uas.server.api.User;
import io.selvolio.uas.server.impl.BaseAuthManager;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class DefaultAction {
	protected BaseAuthManager bam;
	public DefaultAction() {}
	public DefaultAction(BaseAuthManager bam) {
		this.bam=bam;
	}
	
	public BaseAuthManager getBam() {
		return bam;
	}

	public void setBam(BaseAuthManager bam) {
		this.bam = bam;
	}

	public abstract boolean accept(HttpServletRequest req);
	public abstract void action(HttpServletRequest req,HttpServletResponse resp);
	protected String userAsJson(User user,HttpServletRequest req) {
		 // A null user yields an error object, and the passwd and salt properties are left out of
		 // the output.
		 if(user==null) return "{\"error\":\"user not found\"}";
		 IPropertiesEncoder encder=Glue.getProperisEncoderFactory().getEncoder(req);
		 return Json2StringEncoder.asJsonString(user,encder, "passwd","salt");
	 }
	 protected void jump(HttpServletResponse resp, String url,String token) {
		 try {
			 if(Glue.getSSOACL().block(url)) {
				 resp.sendError(403, "不合法的目标URL:"+url);
				 return;
			 }
			 // indexOf > 0 looks for a '?' after the first character, so "/app?x=1" becomes
			 // "/app?x=1&uas_st=T" and "/app" becomes "/app?uas_st=T".
			 if(url.indexOf("?")>0) {
				 url=url+"&uas_st="+token;
			 }else {
				 url=url+"?uas_st="+token;
			 }
			 
			resp.sendRedirect(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 protected String loginPage="/login";
	 protected void gotoLogin(HttpServletRequest req, HttpServletResponse resp, String url) {
		 String login;
			try {
				login = req.getParameter("login-page");
				// lp records that no login-page parameter was sent at all. A blank value still
				// falls back to loginPage, but it does not by itself add the query below.
				boolean lp=(login==null);
				if(empty(login)||Glue.getSSOACL().block(login)) login=loginPage;
				// The logout=true and url parameters are added when a target is given or
				// login-page was absent, with url left empty when null; e.g. url "/a b" on the
				// default page gives "/login?logout=true&url=%2Fa+b".
				if(url!=null||lp) {
					url=url==null?"":URLEncoder.encode(url,"UTF-8");
					if(login.indexOf("?")>-1) {
						login = login+"&"+"logout=true&url="+url;
					}else {
						login = login+"?logout=true&"+"url="+url;
					}
				}
				resp.sendRedirect(login);
			} catch (IOException e) {
				e.printStackTrace();
			}
	 }
	 protected boolean empty(String str) {
		 return (str==null||str.trim().length()==0);
	 }
	 static String SESSION_KEY="uas_user_x";
	 protected User getSessionUser(HttpServletRequest req) {
		 return (User)req.getSession().getAttribute(SESSION_KEY);
	 }
	 protected void setSessionUser(HttpServletRequest req,User user) {
		 // The stored service token is read before the session is invalidated and put back into
		 // the new session, so a login drops all other session state but keeps uas_st.
		 String st=(String)req.getSession().getAttribute("uas_st");
		 req.getSession().invalidate();
		 if(st!=null)
			 req.getSession().setAttribute("uas_st",st);
		 req.getSession().setAttribute(SESSION_KEY,user);
	 }
	 protected String fixJsonp(String json,HttpServletRequest req,HttpServletResponse resp) {
		 String cb=req.getParameter("jsonp");
		 if(!empty(cb)) {
			 // checkJonpName returns true for an unacceptable callback name, and in that case a
			 // fixed plain-text body replaces the JSON.
			 if(checkJonpName(cb)) {
				 resp.setContentType("text/plain");
				 return "^_^!!!!!!";
			 }
			 resp.setContentType("application/javascript");
			 StringBuilder sb=new StringBuilder();
			 sb.append(cb).append('(').append(json).append(')');
			 return sb.toString();
		 }
		 return json;
	 }
	 protected boolean checkJonpName(String name) {
		 if(name==null) return false;
		 // A valid name starts with a letter, underscore or dollar and continues with word
		 // characters, dollars or dots, e.g. "cb.done_1"; "a(b)" fails.
		 return !name.matches("[A-Za-z_$][\\w$.]*");
	 }
	 protected String deviceInfo(HttpServletRequest req) {
		 StringBuilder sb=new StringBuilder();
		 String userAgent = req.getHeader("User-Agent");
         String acceptLanguage = req.getHeader("Accept-Language");
         // The two headers are joined with no separator, and a missing header is appended as the
         // text null.
         sb.append(userAgent).append(acceptLanguage);
         return sb.toString();
	 }
	 
	 protected void addCookie(String k,String v,HttpServletResponse resp) {
		 Cookie c=new Cookie(k,v);
		 // With no setMaxAge the cookie lasts only for the browser session; the overload below
		 // sets a lifetime in seconds.
		 c.setHttpOnly(true);
		 c.setPath("/");
		 resp.addCookie(c);
	 }
	 protected void addCookie(String k,String v,HttpServletResponse resp,int expiry) {
		 Cookie c=new Cookie(k,v);
		 c.setHttpOnly(true);
		 c.setMaxAge(expiry);
		 c.setPath("/");
		 resp.addCookie(c);
	 }
	 protected void write(HttpServletResponse resp,String content) {
		 try {
			resp.getWriter().write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	 }
	 protected String warnInfo(HttpServletRequest req) {
		 Object code=req.getAttribute("code");
		 String msg=(String)req.getAttribute("msg");
		 // code is inserted unquoted as a JSON number, so it defaults to -1; msg is placed inside
		 // quotes as it is and reads "null" when unset.
		 if(code==null) code="-1";
		 return "{\"code\":"+code+",\"msg\":\""+msg+"\"}";
	 }
}
