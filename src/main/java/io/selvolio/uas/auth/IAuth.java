package io.selvolio.uas.auth;

public interface IAuth {
  
	/**
	 * 一致性验证
	 * @param app_id
	 * @param app_secret
	 * @param sign
	 * @param timestamp
	 * @param key 中心化密钥
	 * @return
	 */
	boolean auth(String app_id,String app_secret,String sign,String timestamp,String key);
	
	/**
	 * Returns the digest of the key as hex. DefaultAuth uses SHA-256.
	 */
	String hash(String key);
	
	String getAppId(String token);

	String genToken(String hash, String app_id);
	/**
	 * secret must be the value that was passed as hash to genToken.
	 */
	boolean checkToken(String token,String secret);
}
