package io.selvolio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.selvolio.uas.manager.api.AccountAccessContrl;
import io.selvolio.uas.manager.api.Org;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BeansTest {

	private static Map<String, Object> upperJson(String json) {
		SimpleJson sj = new SimpleJson();
		sj.fromString(json);
		Map<String, Object> m = new HashMap<>();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) sj.getRoot()).entrySet()) {
			m.put(e.getKey().toString().toUpperCase(), e.getValue());
		}
		return m;
	}

	@Test
	public void fluentSettersIntegerAndDate() {
		AccountAccessContrl a = Beans.getBean(upperJson(
				"{\"accountId\":\"u1\",\"locked\":1,\"logonCount\":\"\",\"lastLogon\":1609144404500,\"expriesAt\":\"2021-01-02\"}"),
				AccountAccessContrl.class);
		assertEquals("u1", a.getAccountId());
		assertEquals(Integer.valueOf(1), a.getLocked());
		assertNull(a.getLogonCount());
		assertEquals(new Date(1609144404500L), a.getLastLogon());
		assertEquals(java.sql.Date.valueOf("2021-01-02").getTime(), a.getExpriesAt().getTime());
	}

	@Test
	public void primitiveIntAndMissingValues() {
		Org o = Beans.getBean(upperJson("{\"name\":\"n\",\"level\":\"2\",\"active\":null}"), Org.class);
		assertEquals(2, o.getLevel());
		assertEquals("n", o.getName());
		assertNull(o.getActive());
		assertEquals(0, Beans.getBean(upperJson("{\"level\":null}"), Org.class).getLevel());
	}
}
