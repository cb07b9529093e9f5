/*
 * Fingerprints a client as the MD5 hex of its User-Agent and Accept-Language headers and keeps the
 * last fingerprint per user key in a 50000-entry LRU cache. reflesh stores the current
 * fingerprint. kickOff later returns true when the stored fingerprint differs from the current
 * request. Both do nothing unless start is set, and start is false by default.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.tools.Bytes;
import io.selvolio.tools.pbkdf2.MD5;
import io.selvolio.uas.extensions.IClientDetect;

import javax.servlet.http.HttpServletRequest;

public class DefaultClientDetect implements IClientDetect {

	LRUCache<String,String> client = new LRUCache<String,String>(50000);
	protected boolean start ;
	
	public DefaultClientDetect setStart(boolean start) {
		this.start = start;
		return this;
	}


	@Override
	public String getClientId(HttpServletRequest req) {
		 StringBuilder sb = new StringBuilder();
		 String userAgent = req.getHeader("User-Agent");
	     String acceptLanguage = req.getHeader("Accept-Language");
	     if(userAgent!=null)sb.append(userAgent);
	     if(acceptLanguage!=null)sb.append(acceptLanguage);
	     if(sb.length()<1) {
	    	 return "";
	     }
	     byte[] hbytes =  sb.toString().getBytes();
	     MD5 md5 = new MD5();
	     String uid = Bytes.toHexString(md5.sum(hbytes));
	     return uid;
	}

	@Override
	public String getClientId(String id) {
		return client.get(id);
	}

	@Override
	public void setClientId(String id, String uid) {
		client.put(id, uid);
	}

	@Override
	public boolean kickOff(HttpServletRequest req, String id,String domain) {
		if(!start) {
			return false;
		}
		String uid = getClientId(req);
		if(domain!=null) {
			id = id+"@"+domain;
		}
		// The key is id@domain when a domain is given, so callers of setClientId must build the
		// same key for kickOff to find it. If nothing is stored, there is no kick-off.
		String curr =getClientId(id);
		if(curr==null) {
			return false;
		}
		return !(curr.equals(uid));
	}

	@Override
	public void reflesh(HttpServletRequest req, String id,String domain) {
		if(!start) {
			return ;
		}
		String uid = getClientId(req);
		if(domain!=null) {
			id = id+"@"+domain;
		}
		if(!"".equals(uid)) {
			client.put(id, uid);
		}
	}
	
}
