/*
 * Screens login requests for replay and forged signatures before the login proceeds. prevent
 * refuses a request when its IP is already blocked, when its vcc has been seen before, when guid
 * or vcc is missing, when the token does not split into at least a time and a signature, or when
 * the time check fails. It then recomputes the signature from the submitted data, the token time,
 * the device random in the system info and the guid. A mismatch blocks the IP and writes a block
 * record. doTry does nothing.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.tools.Bytes;
import io.selvolio.tools.ClientIp;
import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.ILoginAttack;
import io.selvolio.uas.module.Version;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class LoginAttack implements ILoginAttack{
	LRUCache<String,String> blockClient=new LRUCache<>(50000);
	/**
	 * Holds vcc tokens already presented, so a repeated token is refused while its entry remains
	 * in the cache.
	 */
	LRUCache<String,String> loginVcc=new LRUCache<>(10000);
	@Override
	public void doTry(HttpServletRequest request) {
		
	}

	@Override
	public boolean prevent(HttpServletRequest request) {
		String ip = ClientIp.getIpAddr(request);
		Version v = Glue.getSystemInfo().getSystemInfo(request);
		if(Glue.getCodeAttack().isBlockIp(ip)) {
			return true;
		}
		String guid=request.getParameter("guid");
		String vcc = request.getParameter("vcc");
		if(loginVcc.get(vcc)!=null) {
			return true;
		}
		// The token is recorded before the null and signature checks, so a request that fails
		// later still uses up its vcc.
		loginVcc.put(vcc,vcc,180*1000);
		if(guid==null||vcc==null) {
			return true;
		}
		String[] ts = token(vcc);
		if(ts==null||ts.length<2) {
			return true;
		}
		// May be null; StringBuilder then appends the text "null" into the signed string.
		String data = getData(request);
		// A non-numeric time throws NumberFormatException, which this method does not catch.
		Long time = Long.parseLong(ts[0]);
		// The token time is scaled by 100 before it is compared with the millisecond clock.
		if(System.currentTimeMillis()>time*100) {
			return true;
		}
		String sgin = sgin(data,ts[0],v.getRandom(),guid);
		if(sgin.equals(ts[1])) {
			return false;
		}
		Glue.getCodeAttack().blockIP(ip);
		Glue.getBinLog().block(ip, guid, vcc, "", -6);
		return true;
	}
	private String[] token(String vcc) {
		try {			
			return Tokens.deserialization(vcc);
		}catch (Exception e) {
			return null;
		}
	}
	/**
	 * Returns the first listed parameter whose trimmed value is longer than one character, so "a"
	 * or " x " is skipped. Returns null when none qualifies.
	 */
	public String getData(HttpServletRequest request) {
		String[] dname = {"uas_login","data","uas_st","phone","user_id"};
		for (String name : dname) {
			String data = request.getParameter(name);
			if(data!=null&&data.trim().length()>1) {
				return data;
			}
		}
		return null;
	}
	public static void main(String[] args) {
		String cc="8b8720c23b3aaec40ff3d101dea3a31c657ed9483d392b00420f5c2303f38b66";
		String random="a80fcdc4d448ef13ccf99aa7c2c8b249841f586e";
		String data="123456";
		String sgin="2be003216091444045e6bf30ceba7e7d3ab144179a125dbeeab24a10d0291bc9b5c7";
		String s1="2be003216091425294c63f0f30715f1c1b0176d1f62d41863fb8cd6b062dc6f1ad37";
		String[] ts = Tokens.deserialization(sgin);
		for (String s : ts) {
			System.out.println(s);
		}
		System.out.println(sgin(data,ts[0],random,cc));
		System.out.println(new Date(1609144404500L));
	}
	/**
	 * Joins the four parts with '|', for example "123456|t|r|g". It hashes those default-charset
	 * bytes with SHA-256 and keeps the first 50 hex characters.
	 */
	public static String sgin(String data,String time,String random,String guid) {
		StringBuilder sb = new StringBuilder();
		sb.append(data).append("|").append(time).append("|").append(random).append("|").append(guid);
		return Bytes.toHexString((new Sha256()).sum(sb.toString().getBytes())).substring(0,50);
	}
}
