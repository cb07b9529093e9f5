/*
 * Decides whether a user must change their password. A positive must-change flag always forces it.
 * Otherwise, when expire days are set, the password is due once now passes the last change time
 * plus expire calendar days. For example, a change at time t with expire 90 is due after t plus 90
 * days.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.uas.extensions.IMustchanePassword;
import io.selvolio.uas.server.api.User;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class MustchanePassword implements IMustchanePassword {
	
	private int expire;
	public MustchanePassword(int expire) {
		this.expire=expire;
	}
	
	
	/**
	 * Leaves expire at 0, which turns off the age check.
	 */
	public MustchanePassword() {
		
	}


	@Override
	public boolean mustChange(User user, HttpServletRequest req) {
		if(user.getMustChangePasswd()!=null&&user.getMustChangePasswd().intValue()>0) {
			return true;
		}
		if(expire==0) {
			return false;
		}
		Date changedate = user.getPasswdChangedOn();
		// A user with no recorded change date is never forced by age.
		if(changedate==null) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(changedate);
		cal.add(Calendar.DATE, expire);
		long time= cal.getTimeInMillis();
		if(System.currentTimeMillis()>time) {
			return true;
		}
		return false;
	}

}
