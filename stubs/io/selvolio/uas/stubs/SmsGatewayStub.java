package io.selvolio.uas.stubs;

import io.selvolio.uas.extensions.ISmsLogin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * STAND-IN for the SMS gateway a deployer hands in (Extend.addExtension), used by the tests only:
 * it makes a random six-digit code per phone, "delivers" it by logging "sms <phone> <code>" to
 * the java.util.logging logger of this class, and verifies it once.
 */
public class SmsGatewayStub implements ISmsLogin {

	static final Logger LOG = Logger.getLogger(SmsGatewayStub.class.getName());

	private final SecureRandom random = new SecureRandom();

	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	@Override
	public boolean sendCode(String phone, HttpServletRequest req) {
		if (phone == null || phone.trim().length() == 0) {
			return false;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		LOG.info("sms " + phone + " " + code);
		return true;
	}

	@Override
	public boolean verifyCode(String phone, String code) {
		return code != null && phone != null && codes.remove(phone, code);
	}
}
