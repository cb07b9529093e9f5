/*
 * Drives /uas/server and /uas/cert over HTTP, and calls server classes directly, to check logins,
 * lockout, captcha, tickets, SSO redirects, logout, roles, certificates, tenant app login, extra
 * auth domains and the access control rules. The tests share the cookie jar and test data from
 * ServerBase; some change global settings, which they reset in finally blocks, and some write rows
 * that stay in the database, such as admin1's new password.
 */
package io.selvolio.uas.server;

import static org.junit.Assert.*;

import io.github.dorbelia.UAC;
import io.selvolio.tools.B64;
import io.selvolio.tools.Bytes;
import io.selvolio.tools.HTTP;
import io.selvolio.tools.Time;
import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.MD5;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.auth.OauthClient;
import io.selvolio.uas.auth.vo.OathLogin;
import io.selvolio.uas.auth.vo.TenentApp;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.exception.TokenExpiredException;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.jdbc.impl.SQLExecuter;
import io.selvolio.uas.jdbc.impl.SQLQuery;
import io.selvolio.uas.module.Version;
import io.selvolio.uas.server.impl.BaseAuthManager;
import io.selvolio.uas.server.impl.DefaultFlatting;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** /uas/server and /uas/cert without extensions, and the rules they rest on */
public class ServerTest extends ServerBase {

	/**
	 * Fails the test unless admin logs in; the returned client holds the terminal ticket.
	 */
	static UAC admin() {
		UAC uac = new UAC(server);
		assertTrue(uac.login("admin", "123456"));
		return uac;
	}

	/**
	 * Runs one statement with bound parameters against the app's own data source.
	 */
	static void sql(String sql, Object... params) throws Exception {
		SQLExecuter exe = new SQLExecuter();
		exe.setDataSource(GlobalConf.getDataSource());
		exe.execute(sql, params);
	}

	/**
	 * Trades the client's terminal ticket for a service ticket through get-st.
	 */
	static String st(UAC uac) {
		return (String) json("e=get-st&ticket=" + uac.getTicket()).get("uas_st");
	}

	@Test
	public void version() {
		Map<String, Object> v = json("e=version");
		assertEquals("1.4.8", v.get("core"));
		assertEquals(new Version().getHash(), v.get("hash"));
		assertNotNull(v.get("time"));
		// The random value is 40 characters long; ServerBase reads it from this same reply to sign
		// vcc.
		assertEquals(40, ((String) v.get("random")).length());
		// With jsonp the body is not JSON, so it is compared as text.
		assertEquals("^_^!!!!!!", get("e=version&jsonp=my%20cb"));
	}

	@Test
	public void ajaxLogin() throws Exception {
		UAC uac = new UAC(server);
		assertTrue(uac.login("admin", "123456"));
		assertEquals("0", uac.getId());
		assertEquals("张无忌", uac.getName());
		// A failed login stores the server message on the client.
		assertFalse(uac.login("admin", "bad"));
		assertEquals("账号或密码不正确！", uac.getMsg());
		// Builds by hand the signed request that the login helper builds, to send it twice.
		String data = data("admin", "123456", "", null), guid = "g1", vcc = vcc(data, guid);
		String q = "e=user&uas_login=" + data + "&guid=" + guid + "&vcc=" + vcc;
		assertEquals("0", json(q).get("id"));
		assertTrue(get(q).contains("A6"));
	}

	@Test
	public void lockAfterSixFailures() {
		// Six wrong passwords each answer -1; the right password afterwards answers -4, as the
		// account is then locked.
		for (int i = 0; i < 6; i++) {
			assertEquals("-1", login("guest", "bad").get("code"));
		}
		assertEquals("-4", login("guest", "123456").get("code"));
	}

	@Test
	public void captcha() {
		GlobalConf.setCaptchaON(true);
		try {
			// A UAC login still succeeds with captcha on.
			assertTrue(new UAC(server).login("admin", "123456"));
			// A made-up three-part code is rejected.
			Map<String, Object> m = login("user", "uas_login", data("admin", "123456", Tokens.serialization("a", "b", "c"), null), "g2");
			assertEquals("验证码不正确", m.get("msg"));
			String hash = new Version().getHash();
			// A code whose third part is the hex SHA-256 of "u1" plus the version hash is
			// accepted.
			String code = Tokens.serialization("u1", "x", Bytes.toHexString(new Sha256().sum(("u1" + hash).getBytes())));
			assertEquals("admin", login("user", "uas_login", data("admin", "123456", code, null), "g6").get("account"));
			// The same code sent again with a new guid is rejected, so it is not accepted twice.
			assertEquals("验证码不正确", login("user", "uas_login", data("admin", "123456", code, null), "g7").get("msg"));
		} finally {
			GlobalConf.setCaptchaON(false);
		}
	}

	@Test
	public void mustChangePassword() throws Exception {
		sql("update uas_user set mustChangePasswd=1 where id='3'");
		// Evicts the cached user so the server reads the changed row; the user with id 3 is
		// expected to be guest2.
		Glue.getUserCache().removeById("3", null);
		assertEquals("-2", login("guest2", "123456").get("code"));
	}

	@Test
	public void loginWithData() {
		Map<String, Object> u = login("login", "data", data("admin", "123456", "", null), "g3");
		assertEquals("admin", u.get("account"));
	}

	@Test
	public void tickets() {
		UAC uac = admin();
		String st = st(uac);
		Map<String, Object> u = json("e=user&uas_st=" + st);
		assertEquals("0", u.get("id"));
		assertNotNull(u.get("hash"));
		assertNotNull(u.get("random"));
		// User replies never carry passwd or salt.
		assertFalse(u.containsKey("passwd") || u.containsKey("salt"));
		assertEquals("^_^!!!!!!", get("e=user&uas_st=" + st + "&jsonp=my%20cb"));
		char c = st.charAt(10);
		// Swaps character 10 for another letter: 'A' becomes 'B', anything else becomes 'A'.
		String bad = st.substring(0, 10) + (c == 'A' ? 'B' : 'A') + st.substring(11);
		assertNull(json("e=user&uas_st=" + bad).get("id"));
		// The terminal ticket is accepted both as uas_st and as uas_tt.
		assertEquals("0", json("e=user&uas_st=" + uac.getTicket()).get("id"));
		assertEquals("0", json("e=user&uas_tt=" + uac.getTicket()).get("id"));
		login("user", "uas_login", data("admin", "123456", "", null), "gd4");
		// Without cookies, uas_online still finds the user by the guid used at login.
		clearCookies();
		assertEquals("0", json("e=user&uas_online=1&guid=gd4").get("id"));
	}

	@Test
	public void sso() throws Exception {
		String app = "http://app.example.com/x";
		clearCookies();
		// With no session, sso redirects to the login page and trysso back to the app with
		// uas_st=BACK.
		assertTrue(raw("e=sso&url=" + app).getHeaderField("Location").contains("/login"));
		assertTrue(raw("e=trysso&url=" + app).getHeaderField("Location").endsWith("uas_st=BACK"));
		String back = URLEncoder.encode(app + "?a=1&b=2", "UTF-8");
		// An encoded url with its own query string comes back unchanged at the end of Location.
		assertTrue(raw("e=sso&url=" + back).getHeaderField("Location").endsWith("url=" + back));
		admin();
		// Once logged in, sso redirects to the app with a service ticket that resolves to user 0.
		String loc = raw("e=sso&url=" + app).getHeaderField("Location");
		assertTrue(loc.startsWith(app + "?uas_st="));
		assertEquals("0", json("e=user&" + loc.substring(loc.indexOf("uas_st="))).get("id"));
	}

	@Test
	public void sessionAndLogout() throws Exception {
		clearCookies();
		assertEquals("offline", get("e=session"));
		admin();
		assertEquals("online", get("e=session"));
		String loc = raw("e=sso&url=http://app.example.com/").getHeaderField("Location");
		assertEquals("logouted", get("e=logout"));
		assertEquals("offline", get("e=session"));
		// After logout a plain request sets no cookie.
		assertNull(raw("").getHeaderField("Set-Cookie"));
		// A service ticket issued before logout no longer resolves.
		assertNull(json("e=user&" + loc.substring(loc.indexOf("uas_st="))).get("id"));
		String js = new HTTP().url(server + "?e=logout&jsonp=cb").header("Referer", "http://app.example.com/?q=O'Brien").get().asString();
		// The Referer is written into a single-quoted script string, so its quote comes back
		// escaped.
		assertTrue(js.contains("url=http://app.example.com/?q=O\\'Brien';"));
	}

	@Test
	public void rolesAndAccess() {
		assertEquals("[\"admin\"]", get("e=roles&user_id=0&app_id=default"));
		assertEquals("cb([\"admin\"])", get("e=roles&user_id=0&app_id=default&jsonp=cb&guid=gr&vcc=" + vcc(null, "gr")));
		// The access reply is a JSON array; wrapping it lets parse cast the root to a map.
		List<?> access = (List<?>) parse("{\"a\":" + get("e=access&app_id=default") + "}").get("a");
		assertEquals(9, access.size());
		// Each repeated roles parameter becomes one entry, here two.
		List<?> roles = (List<?>) json("e=uploadRoles&app=upx&roles=ra&roles=rb").get("data");
		assertEquals(2, roles.size());
	}

	@Test
	public void changePassword() {
		assertTrue(get("e=changePwd&account=admin1&password=bad&newpassword=654321").contains("\"code\":-1"));
		// This change stays in the database, so admin1's password is 654321 from here on.
		assertTrue(get("e=changePwd&account=admin1&password=123456&newpassword=654321").contains("\"code\":0"));
		assertTrue(new UAC(server).login("admin1", "654321"));
	}

	@Test
	public void smsNotSupported() {
		// Expects -5 when no SMS gateway is registered.
		assertEquals("-5", login("sendsms", "phone", "13888888888", "g5").get("code"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void staticCert() {
		String st = st(admin());
		Map<String, Object> r = parse(new HTTP().url(base + "/uas/cert?uas_st=" + st).get().asString());
		Map<String, Object> cert = (Map<String, Object>) r.get("cert");
		String c = (String) cert.get("cert");
		assertTrue(c.startsWith("UAS.C1"));
		assertEquals("0", json("e=user&uas_st=" + c).get("id"));
		String refresh = base + "/uas/cert?e=refresh&cert=" + c + "&refreshCert=";
		// The cert given as its own refresh value is refused; the matching refreshCert succeeds
		// and the old cert then stops resolving.
		assertEquals("-1", parse(new HTTP().url(refresh + c).get().asString()).get("code"));
		assertEquals("0", parse(new HTTP().url(refresh + cert.get("refreshCert")).get().asString()).get("code"));
		assertNull(json("e=user&uas_st=" + c).get("id"));
		assertEquals("-1", parse(new HTTP().url(refresh + "bad").get().asString()).get("code"));
	}

	static String md5(String s) {
		// Base64 of the MD5 digest of the string's bytes in the platform charset.
		return B64.encode(new MD5().sum(s.getBytes()));
	}

	@Test
	public void tenantApp() throws Exception {
		// Removes a row left by an earlier run before adding the app again.
		sql("delete from uas_tenent_app where app_key='ta1'");
		TenentApp app = new TenentApp();
		app.setAppKey("ta1");
		app.setSecret("s3cret");
		app.setDeveloperId("dev1");
		app.setTenant("t1");
		app.setDomain("d1");
		Glue.getTenentAppService().add(app);
		OauthClient.setServer(server);
		OathLogin login = new OathLogin();
		login.setApp_id("ta1");
		login.setTimestamp(String.valueOf(Time.getUnixTimestamp()));
		// sign is md5 of secret plus timestamp, and app_secret md5 of secret plus sign.
		login.setSign(md5("s3cret" + login.getTimestamp()));
		login.setApp_secret(md5("s3cret" + login.getSign()));
		OauthClient client = new OauthClient();
		OauthClient.EWTTicket t = client.check(client.login(login));
		assertTrue(t.isPass());
		assertEquals("ta1", t.getAppId());
		assertEquals("dev1", t.getDevId());
		assertEquals("t1", t.getTenant());
		assertEquals("d1", t.getDomain());
		login.setApp_secret("wrong");
		// A wrong app_secret makes login return null.
		assertNull(client.login(login));
	}

	@Test
	public void domain() throws Exception {
		// Builds a separate database with its own uas_user table and registers it below as auth
		// source d2.
		sql("drop database if exists uas_test_d2");
		sql("create database uas_test_d2 character set utf8mb4");
		sql("create table uas_test_d2.uas_user (id varchar(36), name varchar(30), account varchar(30), cellphone varchar(15), passwd varchar(150), salt varchar(100), primary key (id))");
		// The hash comes from the app's password encoder with the stored salt, so the server can
		// check pw2.
		sql("insert into uas_test_d2.uas_user values ('d2u','令狐冲','linghu','139',?,'salt2')", Glue.getPassword().encode("pw2", "salt2"));
		sql("delete from uas_auth_source where domain='d2'");
		sql("insert into uas_auth_source values ('d2','d2','org.mariadb.jdbc.Driver','jdbc:mariadb://localhost:3306/uas_test_d2','uas','uas')");
		// Logging in with domain d2 gives a service ticket whose user reports account linghu and
		// domain d2.
		String st = (String) login("get-st", "data", data("linghu", "pw2", "", "d2"), "g6").get("uas_st");
		Map<String, Object> u = json("e=user&uas_st=" + st);
		assertEquals("linghu", u.get("account"));
		assertEquals("d2", u.get("domain"));
	}

	@Test
	public void accountAcl() throws Exception {
		sql("delete from uas_account_acl where id='acl1@default'");
		sql("insert into uas_user (id,name,account,passwd,salt) values ('acl1','acl','acl1',?,'s')", Glue.getPassword().encode("pw1", "s"));
		assertTrue(new UAC(server).login("acl1", "pw1"));
		SQLQuery q = new SQLQuery();
		q.setDataSource(GlobalConf.getDataSource());
		// A successful login leaves a row keyed account@default in uas_account_acl.
		assertNotNull(q.query("select * from uas_account_acl where id=?").param("acl1@default").findOne());
	}

	// rules

	@Test
	public void flatting() {
		DefaultFlatting f = new DefaultFlatting();
		// Without a domain unFlat returns three parts; with one it returns four, domain last,
		// although flat takes domain third.
		assertArrayEquals(new String[] { "a", "p", "c" }, f.unFlat(f.flat("a", "p", null, "c")));
		assertArrayEquals(new String[] { "a", "p", "c", "d" }, f.unFlat(f.flat("a", "p", "d", "c")));
		// A string that does not unflatten gives null.
		assertNull(f.unFlat("zz"));
	}

	@Test
	public void terminalTicketChanged() {
		String[] t = Tokens.deserialization(admin().getTicket());
		assertEquals("0", GlobalConf.getTerminalAuth().auth(Tokens.serialization(t), null).getUserId());
		// Appending one character to the second part makes terminal auth return null.
		t[1] = t[1] + "x";
		assertNull(GlobalConf.getTerminalAuth().auth(Tokens.serialization(t), null));
	}

	@Test
	public void expiredServiceTicket() throws Exception {
		BaseAuthManager bam = new BaseAuthManager(null);
		// With expire set to 1, a 5 ms sleep is enough for the token to count as expired.
		GlobalConf.setExpire(1);
		try {
			String st = bam.genServiceToken("ip", "0", "t", "dx");
			Thread.sleep(5);
			bam.uathServiceToken("ip", st, null);
			fail();
		} catch (TokenExpiredException e) {
			// The exception still carries the ticket's user id and domain.
			assertEquals("0", e.getId());
			assertEquals("dx", e.getDomain());
		} finally {
			GlobalConf.setExpire(0);
		}
	}

	@Test
	public void accessControlUnitBlocks() {
		BaseAuthManager bam = new BaseAuthManager(null);
		// 31 failures from ip-a; then guest's correct password from ip-c also fails, while admin
		// from ip-c passes.
		for (int i = 0; i <= 30; i++) {
			assertNull(bam.authUser("guest", "bad", "ip-a", null, null));
		}
		assertNull(bam.authUser("guest", "123456", "ip-c", null, null));
		assertNotNull(bam.authUser("admin", "123456", "ip-c", null, null));
		String st = bam.genServiceToken("ip-b", "0", "t", null);
		// 51 bad tokens from ip-b; then the valid token fails from ip-b but passes from ip-c.
		for (int i = 0; i <= 50; i++) {
			assertNull(bam.uathServiceToken("ip-b", "bad", null));
		}
		assertNull(bam.uathServiceToken("ip-b", st, null));
		assertNotNull(bam.uathServiceToken("ip-c", st, null));
	}
}
