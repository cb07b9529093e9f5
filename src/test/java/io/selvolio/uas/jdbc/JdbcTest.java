package io.selvolio.uas.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.selvolio.uas.auth.service.impl.TenentAppServiceImp;
import io.selvolio.uas.auth.vo.TenentApp;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.jdbc.api.ITransaction;
import io.selvolio.uas.jdbc.impl.SQLExecuter;
import io.selvolio.uas.jdbc.impl.SQLQuery;
import io.selvolio.uas.manager.api.App;
import io.selvolio.uas.manager.api.Page;
import io.selvolio.uas.manager.impl.AppManagerImp;
import io.selvolio.uas.server.api.User;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** the JDBC layer's rules against MariaDB, and the library calls that have no endpoint */
public class JdbcTest {
	static final String T = "uas_jdbc_test";
	static SQLExecuter exe = new SQLExecuter();
	static SQLQuery query = new SQLQuery();

	@BeforeClass
	public static void connect() {
		DefaultConnectionDataSource ds = new DefaultConnectionDataSource();
		ds.setDriverClassName("org.mariadb.jdbc.Driver");
		ds.setUrl("jdbc:mariadb://localhost:3306/uas");
		ds.setUsername("uas");
		ds.setPassword("uas");
		GlobalConf.setDataSource(ds);
		exe.setDataSource(ds);
		query.setDataSource(ds);
	}

	@Before
	public void table() throws Exception {
		assertEquals(-1, exe.tryExecute("drop table uas_no_such_table"));
		exe.tryExecute("drop table if exists " + T);
		exe.execute("create table " + T + " (id varchar(36), name varchar(30), title varchar(10), level Integer,"
				+ " passwd_changed_on DATETIME, PRIMARY KEY (id))");
		for (int i = 1; i <= 5; i++) {
			exe.execute("insert into " + T + "(id,name,title,level,passwd_changed_on) values(?,?,?,?,?)", "" + i,
					"n" + i, "t" + i, i, new Date(1000000L * i));
		}
	}

	@AfterClass
	public static void drop() {
		exe.tryExecute("drop table if exists " + T);
	}

	@Test
	public void rowsMapToUpperCaseKeysOrToBeans() {
		Map m = (Map) query.query("select id, name as nick_name from " + T + " where id=?").param("2").findOne();
		assertEquals("2", m.get("ID"));
		assertEquals("n2", m.get("NICK_NAME"));

		User u = query.query("select * from " + T + " where id=?").clazz(User.class).param("3").findOne();
		assertEquals(new Date(3000000L), u.getPasswdChangedOn());
		assertEquals(Integer.valueOf(3), u.getLevel());
		User aliased = query.query("select id, title as job from " + T + " where id=?").clazz(User.class)
				.alias(Collections.singletonMap("name", "job")).param("3").findOne();
		assertEquals("t3", aliased.getName());
		User igored = query.query("select * from " + T + " where id=?").clazz(User.class).igore("name", "passwd_changed_on")
				.param("3").findOne();
		assertNull(igored.getName());
		assertNull(igored.getPasswdChangedOn());
		assertEquals("t3", igored.getTitle());
		assertNull(query.query("select * from " + T + " where id=?").param("9").findOne());
		assertEquals(3000000L, ((SqlDated) query.query("select * from " + T + " where id=?").clazz(SqlDated.class).param("3").findOne()).on.getTime());
	}

	public static class SqlDated {
		java.sql.Date on;

		public void setPasswdChangedOn(java.sql.Date on) {
			this.on = on;
		}
	}

	@Test
	public void pagesRowsAndCounts() {
		io.selvolio.uas.jdbc.api.IQuery q = query.query("select * from " + T + " order by id").clazz(User.class).page(3, 2);
		List<User> last = q.list();
		assertEquals(1, last.size());
		assertEquals("5", last.get(0).getId());
		assertEquals(5, q.rows());
		assertEquals(3, q.pages());
		assertEquals(2, query.query("select * from " + T + " order by id").page(1, 2).list().size());
		assertEquals(3, query.query("select * from " + T + " where level>?").param(2).asInt());
		assertEquals(0, query.query("select * from " + T + " where level>?").param(9).asInt());
	}

	@Test
	public void insertAndUpdatePojos() {
		User u = new User();
		u.setName("fresh");
		u.setDomain("not a column");
		Object id = exe.pojo(u).table(T).id("id").insert().idValue();
		assertEquals(32, ((String) id).length());
		assertEquals(id, u.getId());
		assertEquals("fresh", ((User) query.query("select * from " + T + " where id=?").clazz(User.class).param(id).findOne()).getName());

		User change = new User();
		change.setId("2");
		change.setTitle("boss");
		assertTrue(exe.pojo(change).table(T).id("id").update());
		User two = query.query("select * from " + T + " where id=?").clazz(User.class).param("2").findOne();
		assertEquals("boss", two.getTitle());
		assertEquals("n2", two.getName());
		change.setId("no such id");
		assertFalse(exe.pojo(change).table(T).id("id").update());
	}

	@Test
	public void rolledBackTransactionLeavesNoChange() throws Exception {
		ITransaction tx = exe.begingTransaction();
		try {
			tx.getSQLExecuter().execute("update " + T + " set name=? where id=?", "changed", "1");
			assertEquals("changed", ((Map) tx.getISQLQuery().findOne("select name from " + T + " where id=?", "1")).get("NAME"));
			tx.rollback();
		} finally {
			tx.dispose();
		}
		assertEquals("n1", ((Map) query.findOne("select name from " + T + " where id=?", "1")).get("NAME"));
	}

	@Test
	public void appManager() {
		AppManagerImp m = new AppManagerImp();
		App app = new App();
		String name = "app-" + UUID.randomUUID();
		app.setName(name);
		String id = m.add(app).getId();
		assertNotNull(id);
		Page page = new Page();
		assertEquals(1, m.findAll(name.substring(0, 12), page).size());
		assertEquals(1, page.getRows());
		app.setName(name + "2");
		assertTrue(m.update(app));
		assertEquals(name + "2", m.findById(id).getName());
		assertTrue(m.deleteById(id));
		assertNull(m.findById(id));
	}

	@Test
	public void tenentAppService() {
		TenentAppServiceImp s = new TenentAppServiceImp();
		TenentApp app = new TenentApp();
		String key = "key-" + UUID.randomUUID();
		app.setAppKey(key);
		app.setName(key);
		app.setSecret("s1");
		s.add(app);
		assertNotNull(app.getId());
		assertEquals("s1", s.findByAppId(key).getSecret());
		Page page = new Page();
		assertEquals(1, s.list(key, key, null, null, null, page).size());
		assertEquals(1, page.getTotalPage());
		app.setSecret("s2");
		assertTrue(s.update(app));
		assertEquals("s2", s.findById(String.valueOf(app.getId())).getSecret());
		assertTrue(s.del(String.valueOf(app.getId())));
		assertNull(s.findByAppId(key));
	}
}
