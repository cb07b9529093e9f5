package io.selvolio.uas.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.github.dorbelia.UAC;
import io.selvolio.tools.JsonString;
import io.selvolio.tools.SimpleJson;
import io.selvolio.uas.WebApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** the manager REST (/uas/manager) through the running webapp, on fresh test data */
public class ManagerRestTest {
	/**
	 * Set once per class by WebApp.start(); every request URL is built from it.
	 */
	static String base;
	/**
	 * ACCEPT_ALL keeps the session cookie between calls, so a login through UAC also applies to
	 * later requests.
	 */
	static CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	@BeforeClass
	public static void start() {
		// Must be installed before the first connection, or HttpURLConnection keeps no cookies.
		CookieHandler.setDefault(cookies);
		base = WebApp.start();
	}

	@Before
	public void fill() throws Exception {
		// Clears any login left by an earlier test; my/profile expects "false" while nobody is
		// logged in.
		cookies.getCookieStore().removeAll();
		// Every count asserted below assumes this fresh seed, not data left by other tests.
		assertEquals("fill data", data("init_test_data", null));
	}

	@Test
	public void initTestDataFillsTheUsers() throws Exception {
		// findUser must never return passwd or salt for any user.
		List<Map> users = (List<Map>) data("findUser", null);
		assertEquals(4, users.size());
		for (Map u : users) {
			assertNull(u.get("passwd"));
			assertNull(u.get("salt"));
		}
	}

	@Test
	public void organisations() throws Exception {
		// The first entry of page 1 is used as the root organisation.
		String root = (String) ((Map) ((List) data("listOrg?page=1&pageSize=10", null)).get(0)).get("id");
		Map rd = (Map) data("addOrg", map("name", "R&D", "code", "rd", "pid", root));
		// The mask is the parent's mask, a colon, then the code: "root" + "rd" gives "root:rd".
		assertEquals("root:rd", rd.get("mask"));
		// A duplicate code fails with code -1, and the message names that code.
		Map dup = call("addOrg", map("name", "again", "code", "rd", "pid", root));
		assertEquals("-1", dup.get("code"));
		assertTrue(((String) dup.get("msg")).contains("rd"));
		String rdId = (String) rd.get("id");
		Map rd1 = (Map) data("addOrg", map("name", "R&D 1", "code", "rd1", "pid", rdId));
		String rd1Id = (String) rd1.get("id");
		assertEquals("R&D", ((Map) data("findOrgById?id=" + rdId, null)).get("name"));
		assertEquals(4, ((List) data("childrenOrg?id=" + root, null)).size());
		assertEquals(2, ((List) data("findSubOrg?mask=root:rd", null)).size());
		// Six orgs lie under mask root, so page 2 of size 4 holds the last 2; the page number
		// comes back as a string.
		Map paged = call("listOrg?mask=root&page=2&pageSize=4", null);
		assertEquals(2, ((List) paged.get("data")).size());
		assertEquals("2", ((Map) paged.get("page")).get("page"));
		assertEquals(6, ((List) data("listOrg?all=1", null)).size());
		List<Map> parents = (List<Map>) data("listParents?id=" + rd1Id, null);
		assertEquals(rdId, parents.get(1).get("id"));

		String rd2Id = (String) ((Map) data("addOrg", map("name", "R&D 2", "code", "rd2", "pid", root))).get("id");
		// Moving rd under its own child rd1 is refused.
		assertEquals("false", data("appendToOrg?id=" + rdId + "&pid=" + rd1Id, null));
		// Moving rd under org 12 rewrites its mask from the new parent and carries the change down
		// to rd1.
		assertEquals("true", data("appendToOrg?id=" + rdId + "&pid=12", null));
		// The move leaves the sibling rd2 untouched.
		assertEquals("root:rd2", ((Map) data("findOrgById?id=" + rd2Id, null)).get("mask"));
		Map moved = (Map) data("findOrgById?id=" + rdId, null);
		assertEquals("12", moved.get("pid"));
		String mask = (String) moved.get("mask");
		assertEquals("root:marketting:rd", mask);
		assertEquals(mask + ":rd1", ((Map) data("findOrgById?id=" + rd1Id, null)).get("mask"));

		// updateOrg is sent the current mask along with the other fields.
		data("updateOrg", map("id", rdId, "name", "Lab", "code", "rd", "pid", "12", "mask", mask));
		assertEquals("Lab", ((Map) data("findOrgById?id=" + rdId, null)).get("name"));
		assertEquals("true", data("delOrg?id=" + rdId, null));
		// Once deleted, data comes back null rather than as an error code.
		assertNull(data("findOrgById?id=" + rdId, null));
		String rd3Id = (String) ((Map) data("addOrg", map("name", "R&D 3", "code", "rd3", "pid", rd2Id))).get("id");
		String rd4Id = (String) ((Map) data("addOrg", map("name", "R&D 4", "code", "rd4", "pid", rd3Id))).get("id");
		// rd2's parent becomes its own child rd3, which makes a cycle; listParents of rd4 must
		// still end, with 2 entries.
		data("updateOrg", map("id", rd2Id, "name", "R&D 2", "code", "rd2", "pid", rd3Id, "mask", "root:rd2"));
		assertEquals(2, ((List) data("listParents?id=" + rd4Id, null)).size());

		// Without pid, HQ becomes a second top-level organisation.
		data("addOrg", map("name", "HQ", "code", "hq"));
		// Without a mask, listOrg counts only top-level orgs: root and HQ give rows 2, and page
		// size 1 gives totalPage 2.
		Map top = call("listOrg?page=1&pageSize=1", null);
		assertEquals(1, ((List) top.get("data")).size());
		assertEquals("2", ((Map) top.get("page")).get("rows"));
		assertEquals("2", ((Map) top.get("page")).get("totalPage"));
	}

	@Test
	public void menus() throws Exception {
		// An empty name is rejected with code -1.
		assertEquals("-1", call("addAccess", map("name", "", "app", "default")).get("code"));
		Map a = (Map) data("addAccess", map("name", "report", "app", "default", "code", "04", "pathMask", "04",
				"url", "/report/**", "type", "menu", "mode", "0"));
		String id = (String) a.get("id");
		data("updateAccess", map("id", id, "name", "reports", "app", "default", "code", "04", "pathMask", "04"));
		assertEquals("reports", ((Map) data("findAccessById?id=" + id, null)).get("name"));
		assertEquals(10, ((List) data("findAllAccess?app=default", null)).size());
		assertEquals(5, ((List) data("findAccessByMask?app=default&mask=0", null)).size());
		assertEquals(2, ((List) data("findAccessByRoleId?id=1", null)).size());

		String sibling = (String) ((Map) data("addAccess", map("name", "audit", "app", "default", "code", "041", "pathMask", "041"))).get("id");
		// Appending puts the parent's pathMask in front: "01" + "04" gives "0104".
		assertEquals("true", data("appendToAccess?id=" + id + "&pid=1", null));
		Map moved = (Map) data("findAccessById?id=" + id, null);
		assertEquals("1", moved.get("pid"));
		assertEquals("0104", moved.get("pathMask"));
		// Only real children are rewritten; "041" starts with "04" but must keep its mask.
		assertEquals("041", ((Map) data("findAccessById?id=" + sibling, null)).get("pathMask"));
		// Deleting access 1 also removes the node just moved under it.
		assertEquals("true", data("delAccess?id=1", null));
		assertNull(data("findAccessById?id=" + id, null));
	}

	@Test
	public void roles() throws Exception {
		assertEquals(3, ((List) data("listAllRoles?app=default", null)).size());
		Map r = (Map) data("addRole", map("code", "audit", "name", "audit", "app", "default"));
		// A second role with the same code is rejected.
		assertEquals("-1", call("addRole", map("code", "audit", "name", "x", "app", "default")).get("code"));
		String id = (String) r.get("id");
		data("updateRole", map("id", id, "code", "audit", "name", "auditor", "app", "default"));
		assertTrue(JsonString.asJsonString(data("listAllRoles?app=default", null)).contains("auditor"));
		assertEquals("true", data("delRole?id=" + id, null));
		assertEquals(3, ((List) data("listAllRoles?app=default", null)).size());

		assertEquals("true", data("grantUserRole?uid=0&rid=1", null));
		// Granting the same role twice returns "false" the second time.
		assertEquals("false", data("grantUserRole?uid=0&rid=1", null));
		assertEquals(2, ((List) data("findRoleByUserId?uid=0", null)).size());
		assertEquals("true", data("removeRoleUser?uid=0&rid=1", null));
		assertEquals(1, ((List) data("findRoleByUserId?uid=0", null)).size());

		// Role 1 grows from 2 to 3 access entries; removing the grant brings it back to 2.
		assertEquals("true", data("accessToRole?aid=0&rid=1&mode=1", null));
		assertEquals(3, ((List) data("findAccessByRoleId?id=1", null)).size());
		assertEquals("true", data("removeRoleAccess?aid=0&rid=1", null));
		assertEquals(2, ((List) data("findAccessByRoleId?id=1", null)).size());
	}

	@Test
	public void users() throws Exception {
		// Without an account the user is rejected.
		assertEquals("-1", call("addUser", map("name", "nobody")).get("code"));
		String root = (String) ((Map) ((List) data("listOrg", null)).get(0)).get("id");
		// The user is placed in a level 2 org, and findUserById returns it as deptId.
		String dept = (String) ((Map) data("addOrg", map("name", "dept", "code", "dept", "pid", root, "level", "2"))).get("id");
		Map u = (Map) data("addUser", map("account", "newbie", "name", "new", "orgId", dept, "position", "3"));
		String id = (String) u.get("id");
		Map found = (Map) data("findUserById?id=" + id, null);
		assertEquals("newbie", found.get("account"));
		assertEquals(dept, found.get("deptId"));

		// 4 seeded users plus newbie make 5 rows; with page size 2 that is 3 pages, and page 3
		// holds 1 row.
		Map paged = call("findUser?page=3&pageSize=2", null);
		assertEquals(1, ((List) paged.get("data")).size());
		assertEquals("5", ((Map) paged.get("page")).get("rows"));
		assertEquals("3", ((Map) paged.get("page")).get("totalPage"));
		assertEquals(2, ((List) data("findUser?orgid=12", null)).size());
		assertEquals(1, ((List) data("findUser?orgmask=root:dept", null)).size());
		// The query key is spelled posistion; with it only the new user matches.
		List<Map> byPosition = (List<Map>) data("findUser?posistion=3", null);
		assertEquals(1, byPosition.size());
		assertEquals(id, byPosition.get(0).get("id"));

		data("updateUser", map("id", id, "account", "newbie", "name", "renamed"));
		assertEquals("renamed", ((Map) data("findUserById?id=" + id, null)).get("name"));
		assertEquals("true", data("userStatus?id=" + id + "&status=2", null));
		assertEquals("2", ((Map) data("findUserById?id=" + id, null)).get("status"));
		// Without pwd, changePwd returns a generated 8-character password.
		assertEquals(8, ((String) data("changePwd?id=" + id, null)).length());
		assertEquals("s3cret-pw", data("changePwd?id=" + id + "&pwd=s3cret-pw", null));
		// A login with the password just set proves it was stored.
		assertTrue(new UAC(base + "/uas/server").login("newbie", "s3cret-pw"));

		// show=IN lists only members of role 1, each with its roleId; ALL lists every user.
		Map in = call("findUserByRole?rid=1&show=IN", null);
		assertEquals(2, ((List) in.get("data")).size());
		assertEquals("1", ((Map) ((List) in.get("data")).get(0)).get("roleId"));
		assertEquals(5, ((List) data("findUserByRole?rid=1&show=ALL", null)).size());
		assertEquals(1, ((List) data("findUserByRole?rid=1&show=NOTIN&name=guest", null)).size());
		assertEquals("true", data("delUser?id=" + id, null));
		assertNull(data("findUserById?id=" + id, null));
	}

	@Test
	public void positions() throws Exception {
		Map p = (Map) data("addPosition", map("name", "architect", "code", "16"));
		String id = (String) p.get("id");
		// 16 seeded positions plus the new one.
		assertEquals(17, ((List) data("listPosition", null)).size());
		data("updatePosition", map("id", id, "name", "chief architect", "code", "16"));
		assertTrue(JsonString.asJsonString(data("listPosition", null)).contains("chief architect"));
		assertEquals("true", data("delPosition?id=" + id, null));
		assertEquals(16, ((List) data("listPosition", null)).size());
	}

	@Test
	public void myProfileOfTheLoggedInUser() throws Exception {
		// "false" while not logged in; the cookies were cleared in fill().
		assertEquals("false", data("my/profile", null));
		assertTrue(new UAC(base + "/uas/server").login("admin", "123456"));
		assertEquals("0", ((Map) data("my/profile", null)).get("id"));
		data("my/changeProfile", map("name", "Zhang", "mail", "z@example.com"));
		Map me = (Map) data("my/profile", null);
		assertEquals("Zhang", me.get("name"));
		// changeProfile leaves the account unchanged.
		assertEquals("admin", me.get("account"));
		// A wrong old password is refused and the password stays as it was.
		assertEquals("false", data("my/changePassword?oldPassword=wrong&password=654321", null));
		assertEquals("true", data("my/changePassword?oldPassword=123456&password=654321", null));
		assertTrue(new UAC(base + "/uas/server").login("admin", "654321"));
	}

	/**
	 * Fails unless code is "0", showing the whole response; returns only its data.
	 */
	static Object data(String path, Object body) throws Exception {
		Map r = call(path, body);
		assertEquals(String.valueOf(r), "0", r.get("code"));
		return r.get("data");
	}

	/**
	 * A null body sends a GET; otherwise the body goes as a JSON POST in UTF-8.
	 */
	static Map call(String path, Object body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/uas/manager/" + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(JsonString.asJsonString(body).getBytes("UTF-8"));
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(b)) > 0;) {
				bos.write(b, 0, n);
			}
		}
		SimpleJson sj = new SimpleJson();
		sj.fromString(bos.toString("UTF-8"));
		// A reply that does not parse as JSON fails here instead of later in a test.
		assertNotNull(sj.getRoot());
		return (Map) sj.getRoot();
	}

	/**
	 * Keys and values alternate; an odd count throws. LinkedHashMap keeps the order in the JSON.
	 */
	static Map map(Object... kv) {
		Map m = new LinkedHashMap();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
