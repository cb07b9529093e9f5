/*
 * Runs the server tests that need extensions: an SMS gateway stub, client detection with start
 * set, and a file bin log, registered after ServerBase has started the server. A handler on the
 * stub's logger turns each "sms <phone> <code>" record into an inbox entry, so a test can read the
 * code last sent to a phone and send it back. A test reads inbox only after the request that makes
 * the server send a code, and a newer code for the same phone replaces the older one.
 */
package io.selvolio.uas.server;

import static org.junit.Assert.*;

import io.github.dorbelia.UAC;
import io.selvolio.tools.HTTP;
import io.selvolio.uas.acu.impl.FileBinLog;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.extensions.Extend;
import io.selvolio.uas.extensions.option.DefaultClientDetect;
import io.selvolio.uas.stubs.SmsGatewayStub;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/** what needs extensions registered as a deployer does: SMS gateway, client detect */
public class ServerExtensionTest extends ServerBase {

	/**
	 * Phone to latest code; written from whichever thread logs the message, hence the concurrent
	 * map.
	 */
	static Map<String, String> inbox = new ConcurrentHashMap<String, String>();

	/**
	 * JUnit runs the superclass startServer first, so the server is already up when these
	 * extensions are added.
	 */
	@BeforeClass
	public static void register() {
		Extend.addExtension(new SmsGatewayStub());
		Extend.addExtension(new DefaultClientDetect().setStart(true));
		Extend.addExtension(new FileBinLog());
		Logger.getLogger(SmsGatewayStub.class.getName()).addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				// Word 1 of the message is the phone and word 2 the code; a record with fewer than
				// three words would throw here.
				String[] m = r.getMessage().split(" ");
				inbox.put(m[1], m[2]);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	@Test
	public void kick() {
		new UAC(server).login("admin", "123456");
		// With admin logged in, kicking id 0 from this client answers 0; the next request differs
		// only by its User-Agent and answers -1.
		assertEquals("0", json("e=kick&id=0").get("code"));
		String other = new HTTP().url(server + "?e=kick&id=0").header("User-Agent", "another device").get().asString();
		assertEquals("-1", parse(other).get("code"));
	}

	@Test
	public void smsLogin() {
		// The stub logs a code for this phone, which lands in inbox.
		assertEquals("0", login("sendsms", "phone", "13888888888", "g1").get("code"));
		File logon = new File(GlobalConf.logPath, "logon.log");
		long size = logon.length();
		// A wrong code gives no id, and logon.log must not grow, so a failed SMS login writes
		// nothing there.
		assertNull(login("13888888888@phone", "000000x").get("id"));
		assertEquals(size, logon.length());
		// The code from inbox logs in as id 0, so this phone belongs to user 0 in the test data.
		assertEquals("0", login("13888888888@phone", inbox.get("13888888888")).get("id"));
	}

	@Test
	public void twoFactor() {
		// Global switch; reset in finally so later tests in this JVM log in with one factor.
		GlobalConf.enableTfa(true);
		try {
			// With two factors on, a correct password answers with a tfa token that 2fa-login then
			// takes.
			String tfa = (String) login("admin", "123456").get("tfa");
			assertEquals("验证码错误！", json("e=2fa-login&token=" + tfa + "&code=bad").get("msg"));
			// The code sent to this phone completes the login as user 0.
			assertEquals("0", json("e=2fa-login&token=" + tfa + "&code=" + inbox.get("13888888888")).get("id"));
			// A second login sends a new code, which replaces the first one in inbox.
			tfa = (String) login("admin", "123456").get("tfa");
			String code = inbox.get("13888888888");
			// type=st makes 2fa-login answer with a service ticket.
			assertNotNull(json("e=2fa-login&type=st&token=" + tfa + "&code=" + code).get("uas_st"));
		} finally {
			GlobalConf.enableTfa(false);
		}
	}
}
