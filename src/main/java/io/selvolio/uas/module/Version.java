package io.selvolio.uas.module;

import io.selvolio.tools.Tokens;

/**
 * what e=version publishes; hash is one random value per process (the captcha's key),
 * random the device id of the request
 */
public class Version {

	private static final String HASH = Tokens.randomString(32);

	private String core;
	private String publishDate;
	private String method;
	private String random;
	private long time;

	public String getHash() {
		return HASH;
	}

	public String getCore() {
		return core;
	}

	public void setCore(String core) {
		this.core = core;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
