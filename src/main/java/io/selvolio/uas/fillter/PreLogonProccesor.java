/*
 * Runs each registered PreLogon extension in turn for a user and a service. It returns false as
 * soon as one refuses and true otherwise. The extension list is looked up once and cached with the
 * same 0, -1 and 1 state scheme as AdditionProccesor. An extension that throws is logged and
 * skipped, and any other exception also yields true, so errors never block logon.
 */
package io.selvolio.uas.fillter;

import io.selvolio.tools.Log;
import io.selvolio.tools.Logger;
import io.selvolio.uas.extensions.Extend;
import io.selvolio.uas.extensions.PreLogon;
import io.selvolio.uas.server.api.User;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PreLogonProccesor {

	static Log log = Logger.getLogger(PreLogonProccesor.class);
	static Collection<PreLogon> preChecker;
	static int check = 0;

	public static boolean doLogon(HttpServletRequest req, HttpServletResponse resp,User user,String serv) {
		try {
			if (check == 0) {
				preChecker = Extend.getExtensions(PreLogon.class);
				if (preChecker == null || preChecker.size() == 0)
					check = -1;
				else
					check = 1;
			}
			if (check == -1)
				return true;

			for (PreLogon p : preChecker) {
				try {
					if(!p.doLogon(req, resp,user,serv)) {
						return false;
					}
				} catch (Exception e) {
					log.error("fail to run check logon extension:",p.getClass(),e);
				}
			}
			return true;
		} catch (Exception e) {
			return true;
		}

	}
}
