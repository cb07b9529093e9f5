/*
 * Client that logs in to an authentication server over HTTP and then builds per-request tickets
 * from the login result. The constructor fetches the server's version data and stores a captcha
 * hash and a random value. login later folds these into a captcha token and a request signature. A
 * successful login stores the user's id and hash and sets the logged-on flag, which getTicket
 * requires. Responses are decoded with the shared static charset and parsed as JSON.
 */
package io.github.dorbelia;

import io.selvolio.tools.Bytes;
import io.selvolio.tools.HTTP;
import io.selvolio.tools.SimpleJson;
import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.Hash;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.extensions.option.LoginAttack;
import io.selvolio.uas.server.impl.TOKEN64;

import java.nio.charset.Charset;
import java.util.Map;

/**
 *
 * 简单的模拟UAC
 */
public class UAC {
	static{
		// Sets the charset once for all instances; if lookup failed the field would stay null
		// until setCharset is called.
		try {
			charset = Charset.forName("utf-8");
		} catch (Exception e) {
		
		}
	}
	
	private String s4(){
		return Tokens.randomString(8);
	}
	
	/**
	 * Builds a captcha token from a fresh 8-character uid, the hex SHA-256 of uid plus the
	 * server's capHash, and a second random 8-character string, serialized in that order.
	 */
	private String capToken(){
		String uid = s4();
		String h = Bytes.toHexString(new Sha256().sum((uid+capHash).getBytes()));
		return Tokens.serialization(uid,s4(),h);
		
	}
	
	/**
	 * Must run before login, because login needs capHash and random. The constructor calls it, and
	 * calling it again refreshes both values from the server.
	 */
	public void useCaptcha(){
		String versionString = new HTTP()
				.url(server+"?e=version")
				.get()
				.asString(charset);
		SimpleJson sj =new SimpleJson();
		sj.fromString(versionString);
		Map v= (Map) sj.getRoot();
		capHash= (String) v.get("hash");
		random= (String) v.get("random");
	}
	
	public UAC(String server){
		this.server = server;
		useCaptcha();
	}
	
	private String server;
	/**
	 * These stay empty strings until useCaptcha reads "hash" and "random" from the version
	 * response.
	 */
	String capHash="";
	String random="";
	private String id;
	private String name;
	private String roles;
	private String hash;
	private String account;
	private String cellphone;
	private String mail;
	private String orgId;
	private Integer status;
	private String msg;
	private boolean logoned;
	
	
	private static Charset charset;
	/**
	 * Returns false with status -1 and the server's msg when the reply has no id; otherwise it
	 * stores the user data and returns true.
	 */
	public boolean login(String account,String password){
		String code = capToken();
		// Both credentials are TOKEN64-encoded before they go into the URL query.
		account=TOKEN64.encode(account.getBytes());
		password= TOKEN64.encode(password.getBytes());
		// Random 3- and 4-character fillers separate the encoded account and password, followed by
		// the captcha token and a trailing ".".
		String data = Tokens.serialization(account,Tokens.randomString(3),password,Tokens.randomString(4),code,".");
		String guid = Tokens.randomString(16);
		// Expiry one minute ahead, in tenths of a second; for example, now = 1,000,000 ms gives
		// (1,000,000 + 60,000) / 100 = 10600.
		String time = String.valueOf((System.currentTimeMillis()+60000)/100);
		// vcc carries the time together with a signature over data, time, the server random and
		// the guid, so the server can check both the freshness and the integrity of the request.
		String vcc = Tokens.serialization(time,LoginAttack.sgin(data,time,random,guid));
		String loginString = new HTTP().url(server+"?e=user&uas_login="+data+"&guid="+guid+"&vcc="+vcc).get().asString(charset);
		SimpleJson sj =new SimpleJson();
		sj.fromString(loginString);		
		Map user= (Map) sj.getRoot();
		if(user.get("id")==null){
			status=-1;
			msg= (String) user.get("msg");
			return false;
		}
		id=(String) user.get("id");
		name=(String) user.get("name");
		hash=(String) user.get("hash");
		// This assigns the method's account parameter.
		account=(String) user.get("account");
		cellphone=(String) user.get("cellphone");
		mail=(String) user.get("mail");
		orgId=(String) user.get("orgId");
		logoned=true;
		status=1;
		return logoned;
		
	}
	
	/**
	 * 生成一个二级认证段
	 * @return
	 */
	public String getTicket(){		
		// A ticket needs a logged-on user with a stored hash; otherwise this returns null.
		if(!logoned||hash==null)return null;
		//步骤1  生成两个SHA256 hash算法
		Hash h1 = new Sha256();
		Hash h2 = h1.getHash();		
		// Each call draws a new 16-character uid, so two calls give different tickets for the same
		// user.
		String uid = Tokens.randomString(16);
		StringBuilder sb = new StringBuilder();
		sb.append(id).append(uid).append("0");	
		//步骤2  获得一级认证hash 
		String s1 = Bytes.toHexString(h1.sum(sb.toString().getBytes()));
		//步骤 3 使用用户与一级hash拼接成二级hash
		  sb = new StringBuilder();
		 sb.append(s1).append(hash);	
		 //步骤 4  使用二级hash算法即可得到 二级认证key
		 String s2 = Bytes.toHexString(h2.sum(sb.toString().getBytes()));
		 // The ticket carries id, uid and "0" in the clear, so the server can rebuild s1 and then
		 // s2 from its own copy of the user hash.
		 return Tokens.serialization(id,uid,"0",s2);		
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public static Charset getCharset() {
		return charset;
	}

	public static void setCharset(Charset charset) {
		UAC.charset = charset;
	}

	public String getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public Integer getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
	
	/**
	 * Demo that logs in to a local server, prints a ticket, reports the error message on status
	 * -1, and then sends a ticket in an "uas" Authorization header.
	 */
	public static void main(String[] agrs){
		UAC uac = new UAC("http://127.0.0.1/uas/server");
		uac.useCaptcha();
		uac.login("admin", "<password>");
		System.out.println(uac.name);
		
		System.out.println(uac.getTicket());
		if(uac.getStatus()==-1){
			System.err.println(uac.getMsg());
		}
		new HTTP().url("http://127.0.0.1/test")
		.header("Authorization", 
				"uas "+uac.getTicket())
		.get().asString();
	}
	

}
