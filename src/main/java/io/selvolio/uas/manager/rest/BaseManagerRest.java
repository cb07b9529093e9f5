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

	@Override
	protected Object doRest(String uri, HttpServletRequest req, HttpServletResponse resp) {
		Object o = null;		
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

	public abstract Object findOrgById(HttpServletRequest remplace) ;

	

	
	public abstract Object findSubOrg(HttpServletRequest remplace) ;
	

	public abstract Object childrenOrg(HttpServletRequest remplace) ;

	

	public abstract Object appendToOrg(HttpServletRequest remplace) ;

	

	public abstract Object addOrg(HttpServletRequest remplace) ;

	

	public abstract Object delOrg(HttpServletRequest remplace) ;

	

	public abstract Object updateOrg(HttpServletRequest remplace) ;
	
	
	public abstract Object listOrg(HttpServletRequest remplace) ;

	

	public abstract Object listParents(HttpServletRequest remplace) ;

	

	public abstract Object addAccess(HttpServletRequest remplace) ;
	

	public abstract Object updateAccess(HttpServletRequest remplace) ;

	

	public abstract Object findAllAccess(HttpServletRequest remplace) ;

	

	public abstract Object findAccessByMask(HttpServletRequest remplace) ;
	

	public abstract Object findAccessById(HttpServletRequest remplace) ;

	

	public abstract Object findAccessByRoleId(HttpServletRequest remplace) ;

	

	public abstract Object appendToAccess(HttpServletRequest remplace) ;

	

	public abstract Object delAccess(HttpServletRequest remplace) ;

	

	public abstract Object listAllRoles(HttpServletRequest remplace) ;

	

	public abstract Object addRole(HttpServletRequest remplace) ;
	

	public abstract Object updateRole(HttpServletRequest remplace) ;


	public abstract Object delRole(HttpServletRequest remplace) ;
	

	public abstract Object grantUserRole(HttpServletRequest remplace) ;
	

	public abstract Object accessToRole(HttpServletRequest remplace) ;
	
	public abstract Object findUserById(HttpServletRequest remplace) ;
	
	public abstract Object findUser(HttpServletRequest remplace) ;
	
	
	public abstract Object updateUser(HttpServletRequest remplace) ;
	
	public abstract Object addUser(HttpServletRequest remplace) ;

	public abstract Object delUser(HttpServletRequest remplace) ;
	
	public abstract Object userStatus(HttpServletRequest remplace) ;
	
	public abstract Object changePwd(HttpServletRequest remplace) ;
	
	public abstract Object findUserByRole(HttpServletRequest remplace) ;

	public abstract Object findRoleByUserId(HttpServletRequest remplace) ;
	
	public abstract Object listPosition(HttpServletRequest remplace) ;
	
	public abstract Object delPosition(HttpServletRequest remplace) ;
	
	public abstract Object updatePosition(HttpServletRequest remplace) ;
	
	public abstract Object addPosition(HttpServletRequest remplace) ;
	

	public abstract Object removeRoleAccess(HttpServletRequest req) ;

	public abstract Object removeRoleUser(HttpServletRequest req) ;
	


	public abstract  Object changeMyProfile(HttpServletRequest req) ;
	public abstract Object myProfile(HttpServletRequest req) ;
	public abstract Object changeMyPassword(HttpServletRequest req) ;
	//TEST---------------------------------------
	public Object init() {
		FillData fd = new FillData();
		fd.setDataSource(GlobalConf.getDataSource());
		fd.initAll();
		return "fill data";
	}
	
}
