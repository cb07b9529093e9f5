/*
 * Claims requests under the context path plus /uas/manager, passes the rest of the URI to doRest,
 * and writes the result to the response as JSON. It also provides helpers for reading a JSON
 * request body and for upper-casing map keys.
 */
package io.selvolio.uas.manager.rest;

import io.selvolio.tools.JsonString;
import io.selvolio.tools.SimpleJson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseRest {

	String path ="/uas/manager";
	/**
	 * prefix is computed on the first request from its context path. inited is volatile so that
	 * other threads see the flag once it is set.
	 */
	volatile boolean inited = false;
	String prefix = null;
	int prefixLength = 0;
		
	public boolean accept(HttpServletRequest req,HttpServletResponse resp) {
		if(!inited) {
			String context = req.getContextPath();
			// A context path of "" or "/" gives a prefix of just /uas/manager.
			if(context!=null && context.length()>1) {
				this.prefix = context+path;
			}else {
				this.prefix = path;
			}
			this.prefixLength = this.prefix.length();
			inited = true;
		}
		String uri = req.getRequestURI();
		if(!uri.startsWith(prefix)) {
			return false;
		}
		// With context /app, the URI /app/uas/manager/addUser leaves /addUser.
		uri = uri.substring(prefixLength);
		Object rest = null;
		try {
			rest = doRest(uri,req,resp);
			// A result that is not a Map is wrapped as code 0 with data and msg. A Map is sent
			// unchanged, so a handler returning a Map supplies its own fields.
			if(!(rest instanceof Map)) {
				Map map = new HashMap();
				map.put("code", 0);
				map.put("data", rest);
				map.put("msg", "successed");
				rest = map;
			}
		}catch(Exception e) {
			e.printStackTrace();
			Map map = new HashMap();
			map.put("code", -1);
			map.put("msg", e.getMessage());
			rest = map;
		}
		
		reponse(rest,resp);
		return true;
	}
	
	
	protected Object doRest(String uri,HttpServletRequest req,HttpServletResponse resp) {
		
		return null;
	}
	
	/**
	 * Reads the whole body as UTF-8 and parses it with SimpleJson. Any failure is rethrown as
	 * IllegalArgumentException, which accept reports as code -1.
	 */
	protected Object asJson(HttpServletRequest req) {
		try {
			InputStream in = req.getInputStream();
			String str = asString(in);
			in.close();
			if(str==null) {
				return null;
			}
			SimpleJson sj = new SimpleJson();
			sj.fromString(str);
			return sj.getRoot();
		}catch (Exception e) {
			throw new IllegalArgumentException("bad request body: "+e.getMessage(), e);
		}		
	}
	
	/**
	 * Returns a new map with upper-cased keys, or the input itself when it is null or empty. Keys
	 * that differ only in case end up as a single entry.
	 */
	protected Map keyToUpper(Map map) {
		Map newMap = new HashMap();
		if(map==null || map.size()==0) return map;
		for( Object o:map.entrySet()) {
			Map.Entry<String, Object> e = (Map.Entry<String, Object>) o;			
			newMap.put(e.getKey().toUpperCase(), e.getValue());
		}
		return newMap;
	}
	
	private void reponse(Object obj,HttpServletResponse resp) {
		resp.setContentType("application/json");
		String json = JsonString.asJsonString(obj);
		try {
			resp.getWriter().append(json);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
	}
	
	private String asString(InputStream in) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte []b = new byte[1024];
		int len = 0;
		try {
			// read returns -1 at end of stream, which ends the loop.
			while((len = in.read(b))>0) {
				bos.write(b, 0, len);
			}
			return new String(bos.toByteArray(),"utf-8");
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
