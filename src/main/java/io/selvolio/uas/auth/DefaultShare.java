/*
 * Keeps a UUID secret that rotates after a day and holds the replaced one as the second secret.
 */
package io.selvolio.uas.auth;

import java.util.UUID;

public class DefaultShare  implements IShare{
	
	private volatile String secret;
	
	private volatile String secondSecret; 
	
	volatile long lastTokenTime = 0;
	
	//默认一天更换密钥
	static long duration = 1000*60*60*24;
    
	
	private void flushSecret()
	{
		if(System.currentTimeMillis()-lastTokenTime>duration||secret==null)
		{ 
			doFlush();
		}
	} 
	
	synchronized void doFlush() {
		// Rechecked under the lock so threads racing past flushSecret rotate only once.
		if(System.currentTimeMillis()-lastTokenTime<duration)
		{
			return;
		}
		secondSecret=secret;
		secret = UUID.randomUUID().toString();
		lastTokenTime = System.currentTimeMillis();
	}
	
	
	@Override
	public String getSecret()
	{
		flushSecret();
		return secret;
	}

	@Override
	public String getSecondSecret() { 
		// Null until the second rotation.
		return secondSecret;
	}

}
