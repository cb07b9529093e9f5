/*
 * Shared fixture for the server tests: before any test runs it installs a JVM-wide cookie manager
 * that accepts all cookies, starts the web app, loads test data and reads the server's random
 * value. The helpers then send GET requests to the server endpoint, parse JSON replies into maps,
 * and build logins whose vcc is signed with that random value and a guid. Connections that consult
 * the default cookie handler share one session until clearCookies empties the store.
 */
package io.selvolio.uas.server;

import io.selvolio.tools.HTTP;
import io.selvolio.tools.SimpleJson;
import io.selvolio.tools.Tokens;
import io.selvolio.uas.WebApp;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.extensions.option.LoginAttack;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.BeforeClass;

/** the running webapp with test data, a cookie jar (the browser's session) and a login as UAC sends it */
public abstract class ServerBase {

	/**
	 * base is the web app root from WebApp.start, server the /uas/server endpoint under it, random
	 * the value of the version reply; all are set once in startServer and read by the helpers.
	 */
	static String base, server, random;

	@BeforeClass
	public static void startServer() {
		// Installed before the server is first contacted, so cookies from init and later logins
		// are kept; a null store makes CookieManager use its own in-memory store.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		base = WebApp.start();
		server = base + "/uas/server";
		// Must run before any test logs in, since accounts such as admin, guest and admin1 come
		// from this data.
		new HTTP().url(base + "/uas/manager/init_test_data").get();
		// vcc needs this value, so it is read after start and before any login helper can be
		// called.
		random = (String) json("e=version").get("random");
	}

	/**
	 * Later requests then carry no session cookie, as from a fresh browser.
	 */
	static void clearCookies() {
		((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
	}

	static String get(String query) {
		return new HTTP().url(server + "?" + query).get().asString();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parse(String s) {
		SimpleJson sj = new SimpleJson();
		sj.fromString(s);
		// The root must be a JSON object or this cast fails, which is why array replies are
		// wrapped in an object before parsing.
		return (Map<String, Object>) sj.getRoot();
	}

	static Map<String, Object> json(String query) {
		return parse(get(query));
	}

	/** a vcc signed over data as LoginAttack checks it */
	static String vcc(String data, String guid) {
		// Current milliseconds plus 60000, divided by 100: e.g. 1700000000000 ms gives
		// 17000000600, a count of tenths of a second one minute ahead.
		String time = String.valueOf((System.currentTimeMillis() + 60000) / 100);
		// The signature covers data, time, random and guid, so the request must carry the same
		// guid that was signed.
		return Tokens.serialization(time, LoginAttack.sgin(data, time, random, guid));
	}

	static String data(String account, String password, String code, String domain) {
		// flat takes domain before code, the reverse of this helper's parameter order.
		return GlobalConf.getFlattening().flat(account, password, domain, code);
	}

	/** e=<e>&<name>=data&guid&vcc */
	static Map<String, Object> login(String e, String name, String data, String guid) {
		return json("e=" + e + "&" + name + "=" + data + "&guid=" + guid + "&vcc=" + vcc(data, guid));
	}

	static Map<String, Object> login(String account, String password) {
		// Empty code and null domain; a fresh 16-character guid per call keeps each login apart
		// from guids other tests use.
		return login("user", "uas_login", data(account, password, "", null), Tokens.randomString(16));
	}

	/** a GET that does not follow redirects */
	static HttpURLConnection raw(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server + "?" + query).openConnection();
		c.setInstanceFollowRedirects(false);
		// Forces the request to be sent, so callers can read the status and Location of a redirect
		// that was not followed.
		c.getResponseCode();
		return c;
	}
}
