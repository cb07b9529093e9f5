/*
 * Checks a user against the access policy and then passes the user to every registered Addition
 * extension. The extension list is looked up once and cached in static fields. A failure in one
 * extension is logged and the others still run.
 */
package io.selvolio.uas.fillter;

import io.selvolio.tools.Log;
import io.selvolio.tools.Logger;
import io.selvolio.uas.extensions.Addition;
import io.selvolio.uas.extensions.Extend;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.server.api.User;

import java.util.Collection;

public class AdditionProccesor {
	static Log log = Logger.getLogger(AdditionProccesor.class);
	static Collection<Addition> addition;
	/**
	 * Lookup state: 0 means not loaded yet, -1 means no extensions were found so calls return
	 * early, and 1 means the cached collection is used.
	 */
	static int check=0;
	public static void procceAddition(User user) {
		acl(user);
		if(check==0) {
			addition=Extend.getExtensions(Addition.class);
			if(addition==null||addition.size()==0)
				check=-1;
			else
				check=1;
		}	
		if(check==-1) return;
		for(Addition a:addition) {
			try {
				a.procceAddition(user);
			}catch(Exception e) {
				log.error("fail to adding addition",e);
			}
		}
	}
	public static void acl(User user) {
		// The access-policy check runs before any extension, but exceptions from it are only
		// printed and do not stop the additions.
		try {
			if(Glue.getAccessPolicy()!=null)
				Glue.getAccessPolicy().check(user, user.getIp());
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
}
