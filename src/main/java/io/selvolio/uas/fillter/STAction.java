/*
 * Logs a user in from a service token sent as uas_st with e=user. It finishes through the
 * inherited doLogin, so the session is set and the user JSON is written.
 */
package io.selvolio.uas.fillter;

import io.selvolio.tools.ClientIp;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.IAuthToken;
import io.selvolio.uas.server.api.User;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class STAction extends LoginAction {

	@Override
	public boolean accept(HttpServletRequest req) {
		String e = req.getParameter("e");
		String uas_st=req.getParameter("uas_st");
		if ("user".equals(e) &&  !empty(uas_st)) {
			return true;
		}

		return false;
	}
	
	@Override
	public User chekUser(HttpServletRequest req, HttpServletResponse resp, String ip) {
		String uas_st = req.getParameter("uas_st");
		//check logout st
		if(Glue.getLogoutST().isLogout(uas_st)) {
			return null;
		}
		
		User user=null;
		if(Glue.getStaticToken().accept(uas_st)) {
			return Glue.getStaticToken().check(uas_st);
		}
		Collection<IAuthToken> auths=Glue.getAuthTokens();
		if(auths!=null&&uas_st!=null) {
			 for(IAuthToken a:auths) {
				 if(a.accpet(uas_st)) {
					 user=a.loadUserByToken(uas_st);
					 // An extension that accepts the token but finds no user lets the loop go on
					 // to the next extension.
					 if(user!=null) {
						 String guid=req.getParameter("guid");
						 if(guid!=null) {
							 Glue.getGCodeProvider().setGcode(ip, guid, user);
						 }
						 return user;
					 }
				 }
			 }
		}
		 if(uas_st == null || uas_st.trim().equals("")) {
			 return null;
		 }
		 user=bam.uathServiceToken(ip, uas_st, (String)req.getAttribute("uuid"));
		 return user;
	}

	@Override
	public void action(HttpServletRequest req, HttpServletResponse resp) {
		 String ip = ClientIp.getIpAddr(req);
		 User user=chekUser(req,resp,ip); 
		 
		 // getUser and tfa are skipped here. A null user makes doLogin write warnInfo, which holds
		 // code -1 unless code was set.
		 doLogin(req,resp,user);
		 
	}
	

}
