/*
 * Routes manager REST calls to one abstract handler per operation and leaves request parsing to
 * subclasses, which can reach the access, org, role and user managers held by GlobalConf. doRest
 * receives a URI that BaseRest.accept has already stripped of the manager prefix, and it calls the
 * handler for the first prefix that matches. Handlers return plain results, which BaseRest wraps
 * in the code/data/msg envelope. An unmatched URI gives null, which is sent as code 0 with null
 * data.
 */
package io.selvolio.uas.manager.rest;

import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.manager.api.AccessManager;
import io.selvolio.uas.manager.api.OrgManager;
import io.selvolio.uas.manager.api.RoleManager;
import io.selvolio.uas.manager.api.UserManager;
import io.selvolio.uas.testdata.FillData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseManagerRest  extends BaseRest {


	/**
	 * Each getter reads GlobalConf on every call instead of keeping its own reference.
	 */
	public AccessManager getAccessManager() {
		return GlobalConf.getAccessManager();
	}

	public OrgManager getOrgManager() {
		return GlobalConf.getOrgManager();
	}

	public RoleManager getRoleManager() {
		return GlobalConf.getRoleManager();
	}

	public UserManager getUserManager() {
		return GlobalConf.getUserManager();
	}

	/**
	 * Any exception thrown by a handler propagates to BaseRest.accept, which turns it into code -1
	 * with the exception's message.
	 */
	@Override
	protected Object doRest(String uri, HttpServletRequest req, HttpServletResponse resp) {
		Object o = null;		
		// Matching uses startsWith in a fixed order, so a path that extends a shorter one must be
		// tested first. /findUserByRole comes before /findUser, and if it did not, it would be
		// routed to findUser.
		if (uri.startsWith("/findOrgById")) {
			o = findOrgById(req);
		} else if (uri.startsWith("/findSubOrg")) {
			o = findSubOrg(req);
		} else if (uri.startsWith("/childrenOrg")) {
			o = childrenOrg(req);
		} else if (uri.startsWith("/appendToOrg")) {
			o = appendToOrg(req);
		} else if (uri.startsWith("/addOrg")) {
			o = addOrg(req);
		} else if (uri.startsWith("/delOrg")) {
			o = delOrg(req);
		} else if (uri.startsWith("/updateOrg")) {
			o = updateOrg(req);
		} else if (uri.startsWith("/listOrg")) {
			o = listOrg(req);
		} else if (uri.startsWith("/listParents")) {
			o = listParents(req);
		} else if (uri.startsWith("/addAccess")) {
			o = addAccess(req);
		} else if (uri.startsWith("/updateAccess")) {
			o = updateAccess(req);
		} else if (uri.startsWith("/findAllAccess")) {
			o = findAllAccess(req);
		} else if (uri.startsWith("/findAccessByMask")) {
			o = findAccessByMask(req);
		} else if (uri.startsWith("/findAccessById")) {
			o = findAccessById(req);
		} else if (uri.startsWith("/findAccessByRoleId")) {
			o = findAccessByRoleId(req);
		} else if (uri.startsWith("/appendToAccess")) {
			o = appendToAccess(req);
		} else if (uri.startsWith("/delAccess")) {
			o = delAccess(req);
		} else if(uri.startsWith("/listAllRoles")) {
			o = listAllRoles(req);
		}else if(uri.startsWith("/findRoleByUserId")) {
			o = findRoleByUserId(req);
		}else if(uri.startsWith("/addRole")) {
			o = addRole(req);
		}else if(uri.startsWith("/updateRole")) {
			o = updateRole(req);
		}else if(uri.startsWith("/delRole")) {
			o = delRole(req);
		}else if(uri.startsWith("/grantUserRole")) {
			o = grantUserRole(req);		
		}else if(uri.startsWith("/accessToRole")) {
			o = accessToRole(req);		
		}else if(uri.startsWith("/removeRoleAccess")) {
			o = removeRoleAccess(req);		
		}else if(uri.startsWith("/removeRoleUser")) {
			o = removeRoleUser(req);		
		}else if(uri.startsWith("/findUserById")) {
			o = findUserById(req);		
		}else if(uri.startsWith("/updateUser")) {
			o = updateUser(req);		
		}else if(uri.startsWith("/addUser")) {
			o = addUser(req);		
		}else if(uri.startsWith("/delUser")) {
			o = delUser(req);		
		}else if(uri.startsWith("/userStatus")) {
			o = userStatus(req);
		}else if(uri.startsWith("/changePwd")) {
			o = changePwd(req);
		}else if(uri.startsWith("/findUserByRole")) {
			o = findUserByRole(req);
		}else if(uri.startsWith("/findUser")) {
			o = findUser(req);
		}else if(uri.startsWith("/listPosition")) {
			o = listPosition(req);
		}else if(uri.startsWith("/delPosition")) {
			o = delPosition(req);
		}else if(uri.startsWith("/updatePosition")) {
			o = updatePosition(req);
		}else if(uri.startsWith("/addPosition")) {
			o = addPosition(req);
		}else if(uri.startsWith("/init_test_data")) {
			o = init();
		}
		else if(uri.startsWith("/my/changeProfile")) {
			o = changeMyProfile(req);	
		}
		else if(uri.startsWith("/my/changePassword")) {
			o = changeMyPassword(req);
		}
		else if(uri.startsWith("/my/profile")) {
			o = myProfile(req);	
		}
		
		
		return o;

	}

	/**
	 * Each abstract handler receives the raw request and returns either a value placed in the
	 * response's data field or a Map that is sent unchanged.
	 */
	public abstract Object findOrgById(HttpServletRequest req) ;

	

	
	public abstract Object findSubOrg(HttpServletRequest req) ;
	

	public abstract Object childrenOrg(HttpServletRequest req) ;

	

	public abstract Object appendToOrg(HttpServletRequest req) ;

	

	public abstract Object addOrg(HttpServletRequest req) ;

	

	public abstract Object delOrg(HttpServletRequest req) ;

	

	public abstract Object updateOrg(HttpServletRequest req) ;
	
	
	public abstract Object listOrg(HttpServletRequest req) ;

	

	public abstract Object listParents(HttpServletRequest req) ;

	

	public abstract Object addAccess(HttpServletRequest req) ;
	

	public abstract Object updateAccess(HttpServletRequest req) ;

	

	public abstract Object findAllAccess(HttpServletRequest req) ;

	

	public abstract Object findAccessByMask(HttpServletRequest req) ;
	

	public abstract Object findAccessById(HttpServletRequest req) ;

	

	public abstract Object findAccessByRoleId(HttpServletRequest req) ;

	

	public abstract Object appendToAccess(HttpServletRequest req) ;

	

	public abstract Object delAccess(HttpServletRequest req) ;

	

	public abstract Object listAllRoles(HttpServletRequest req) ;

	

	public abstract Object addRole(HttpServletRequest req) ;
	

	public abstract Object updateRole(HttpServletRequest req) ;


	public abstract Object delRole(HttpServletRequest req) ;
	

	public abstract Object grantUserRole(HttpServletRequest req) ;
	

	public abstract Object accessToRole(HttpServletRequest req) ;
	
	public abstract Object findUserById(HttpServletRequest req) ;
	
	public abstract Object findUser(HttpServletRequest req) ;
	
	
	public abstract Object updateUser(HttpServletRequest req) ;
	
	public abstract Object addUser(HttpServletRequest req) ;

	public abstract Object delUser(HttpServletRequest req) ;
	
	public abstract Object userStatus(HttpServletRequest req) ;
	
	public abstract Object changePwd(HttpServletRequest req) ;
	
	public abstract Object findUserByRole(HttpServletRequest req) ;

	public abstract Object findRoleByUserId(HttpServletRequest req) ;
	
	public abstract Object listPosition(HttpServletRequest req) ;
	
	public abstract Object delPosition(HttpServletRequest req) ;
	
	public abstract Object updatePosition(HttpServletRequest req) ;
	
	public abstract Object addPosition(HttpServletRequest req) ;
	

	public abstract Object removeRoleAccess(HttpServletRequest req) ;

	public abstract Object removeRoleUser(HttpServletRequest req) ;
	


	/**
	 * These three handlers are routed from /my/changeProfile, /my/profile and /my/changePassword.
	 */
	public abstract  Object changeMyProfile(HttpServletRequest req) ;
	public abstract Object myProfile(HttpServletRequest req) ;
	public abstract Object changeMyPassword(HttpServletRequest req) ;
	//TEST---------------------------------------
	public Object init() {
		// Points FillData at GlobalConf's data source and runs initAll. The returned string
		// becomes the data field of the response.
		FillData fd = new FillData();
		fd.setDataSource(GlobalConf.getDataSource());
		fd.initAll();
		return "fill data";
	}
	
}
