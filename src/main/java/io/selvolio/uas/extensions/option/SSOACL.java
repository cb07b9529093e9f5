/*
 * Refuses URLs whose host is not in the allow list from the ACL manager. The list is reloaded on
 * the first call after a 30-minute deadline. A null or empty list sets hostSize to 0, which lets
 * every URL pass; the previous map is kept but not consulted.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.tools.URLutils;
import io.selvolio.uas.extensions.ISSOACL;
import io.selvolio.uas.manager.api.ISSOACLListManager;
import io.selvolio.uas.manager.impl.SSOACLListManagerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSOACL implements ISSOACL {
	ISSOACLListManager ascls = new SSOACLListManagerImpl();
	int hostSize=0;
	long time=0L;
	Map aclMap = new HashMap();
	@Override
	public boolean block(String url) {
		if(time<System.currentTimeMillis()) {
			time=System.currentTimeMillis()+30*60*1000;
			List<String> list = ascls.findAll();
			if(list==null||list.size()==0) {
				hostSize=0;
			}else{
				hostSize=list.size();
				aclMap=new HashMap();
				for (String h:list) {
					aclMap.put(h,null);
				}
			}
		}	
			if(hostSize==0) {
				return false;
			}else {
				String host =URLutils.getHostFromUrl(url);
				// Matches the extracted host exactly against the stored entries.
				return !aclMap.containsKey(host);
			}
		}
}
