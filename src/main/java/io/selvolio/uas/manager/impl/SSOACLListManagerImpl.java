/*
 * Loads the SSO host list from uas_sso_acl. It keeps trimmed HOST values longer than five
 * characters and returns null on any exception.
 */
package io.selvolio.uas.manager.impl;

import io.selvolio.uas.manager.api.ISSOACLListManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SSOACLListManagerImpl implements ISSOACLListManager{

	DBBase db = new DBBase();
	@Override
	public List<String> findAll() {		
		try {
			List<String> list = new ArrayList<String>();
			List<Map> alcs = db.getQuery().query("select * from uas_sso_acl").list();
			if(alcs==null) return null;
			for(Map m:alcs) {
				// The column key is read in upper case. The length is checked before trimming.
				String host = (String) m.get("HOST");
				if(host==null) continue;
				if(host.length()>5) list.add(host.trim());
				
			}
			return list;
		}catch(Exception e) {
			return null;
		}
		
	}

}
