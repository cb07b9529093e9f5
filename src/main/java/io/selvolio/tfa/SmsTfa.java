/*
 * Runs two-factor login by SMS. tfaToken sends a code to the user's cellphone, stores the masked
 * number in the request's "msg" attribute and returns a signed token that expires after 15
 * minutes. tfalogin and reflash turn that token back into a user through tk2user, which checks the
 * digest against the shared secret, or the optional second secret, and checks the expiry. The user
 * is then loaded from the token's domain provider. Each method needs a configured SMS login from
 * Glue and gives up early without one.
 */
package io.selvolio.tfa;

import io.selvolio.tools.Bytes;
import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.Hash;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.ISmsLogin;
import io.selvolio.uas.server.api.User;

import javax.servlet.http.HttpServletRequest;

/**
 * 二步认证通过短信通知
 * 
 *
 */
public class SmsTfa implements ITFAAbility {

	@Override
	public String tfaToken(User u, HttpServletRequest req) {
		Glue.getShare().getSecret();
		ISmsLogin sms = Glue.getSmsLogin();
		// Without an SMS provider the caller receives this marker string instead of a token.
		if(sms == null)return "2FA_NOT_AVAILABLE";
		sms.sendCode(u.getCellphone(), req);
		req.setAttribute("msg", maskPhone(u.getCellphone()));
		return tk(u);
	}
    /**
     * 掩盖手机号，除了后四为全部为*号
     *
     * @param phoneNumber 原始手机号
     * @return 掩盖后的手机号
     */
    private static String maskPhone(String phoneNumber) {
        if (phoneNumber == null) return "";
        // Numbers shorter than five characters come back unchanged, for example "1234"; longer
        // ones become seven stars plus the last four, so "12345678901" gives "*******8901".
        if (phoneNumber.length() < 5) return phoneNumber;
        int len = phoneNumber.length();
        String end = phoneNumber.substring(len-4, len);
        return "*******"+end;
    }
    public static void main(String[] args) {
        System.out.println(maskPhone("12345678901"));
        System.out.println(maskPhone("1234567890123456"));
        System.out.println(maskPhone("123456"));
        System.out.println(maskPhone("123456789"));
        System.out.println(maskPhone("1234"));
        System.out.println(maskPhone("51234"));
    }
	@Override
	public User tfalogin(String token, String pin, HttpServletRequest req) {
		ISmsLogin sms = Glue.getSmsLogin();
		// Returns the user only when the SMS provider accepts the pin for that user's cellphone; a
		// bad token or pin yields null.
		if(sms == null)return null;
		User u = tk2user(token);
		if(u == null)return null;
		if(sms.verifyCode(u.getCellphone(), pin)) {
			return u;
		}
		return null;
	}

	/**
	 * Token fields are "2FA", id, domain (empty when null), a 4-character random, an expiry in
	 * epoch seconds, and a SHA-256 hex digest over those values and the shared secret.
	 */
	private String tk(User u) {
		Hash h = new Sha256();
		String domain = u.getDomain();
		if(domain == null)domain="";
		String id = u.getId();
		String random = Tokens.randomString(4);
		// the token is valid for 15 minutes
		String time= String.valueOf((System.currentTimeMillis()/1000)+15*60);
		h.write(id.getBytes());
		h.write(domain.getBytes());
		h.write(random.getBytes());
		h.write(time.getBytes());
		h.write(Glue.getShare().getSecret().getBytes());
		String code = Bytes.toHexString(h.sum(null));
		return Tokens.serialization("2FA",id,domain,random,time,code);
	}
	private User tk2user(String tk) {
		String[] ts = Tokens.deserialization(tk);
		// Any token that does not split into at least six parts is rejected before hashing.
		if(ts == null || ts.length<6)return null;
		String id = ts[1];
		String domain = ts[2];
		String random = ts[3];
		String time= ts[4];
		String code = ts[5];
		Hash h = new Sha256();
		h.write(id.getBytes());
		h.write(domain.getBytes());
		h.write(random.getBytes());
		h.write(time.getBytes());
		Hash h2 = h.getHash();
		h2.write((id+domain+random+time).getBytes());
		String code2 = Bytes.toHexString(h.sum(Glue.getShare().getSecret().getBytes()));
		String second = Glue.getShare().getSecondSecret();
		// Accepts the token if the digest keyed with the main secret matches, or if a second
		// secret is configured and the h2 digest keyed with it matches.
		if(!code2.equals(code) && (second==null || !Bytes.toHexString(h2.sum(second.getBytes())).equals(code)))return null;
		// Rejects expired tokens by comparing the stored epoch-second expiry with the current time
		// in seconds.
		if(Long.parseLong(time) < System.currentTimeMillis()/1000)return null;
		return GlobalConf.getUserProvider(domain).findByID(id, domain);
		
	}
	
	@Override
	public String reflash(String token, HttpServletRequest req) {
		ISmsLogin sms = Glue.getSmsLogin();
		if(sms == null)return null;
		User u = tk2user(token);
		// An invalid or expired token sends no new SMS.
		if(u==null)return "操作不合法";
		sms.sendCode(u.getCellphone(), req);
		String msg = (String) req.getAttribute("msg");
		// When sendCode left no "msg" attribute, the request gets code "0" with the masked phone
		// number and a sent-confirmation text is returned; otherwise the provider's message is
		// returned.
		if(msg == null) {
			req.setAttribute("code", "0");
			req.setAttribute("msg", maskPhone(u.getCellphone()));
		}
		return msg==null?"短信已发送，请查收":msg;
		
	}

}
