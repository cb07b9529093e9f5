package io.selvolio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import io.selvolio.uas.extensions.option.PropertiesEncoder;
import io.selvolio.uas.manager.api.AccountAccessContrl;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonTest {

	@Test
	public void beanOutAndBackWithEncoderAndIgnoredNames() {
		AccountAccessContrl a = new AccountAccessContrl().setAccount("a\"b\\c\n").setLastIp("10.0.0.1")
				.setLogonCount(3).setLastModify(new Date(1609144404500L)).setLastPassword("secret");
		PropertiesEncoder enc = new PropertiesEncoder(new byte[] { 1, 2, 3 }) {
			@Override
			public boolean accept(String key) {
				return "lastIp".equals(key);
			}
		};
		Map<String, Object> m = new HashMap<>();
		m.put("list", Arrays.asList(a, null, true));
		m.put("lastPassword", "x");
		SimpleJson sj = new SimpleJson();
		sj.fromString(Json2StringEncoder.asJsonString(m, enc, "lastPassword"));
		Map<?, ?> root = (Map<?, ?>) sj.getRoot();
		assertFalse(root.containsKey("lastPassword"));
		List<?> list = (List<?>) root.get("list");
		Map<?, ?> b = (Map<?, ?>) list.get(0);
		assertEquals(Arrays.asList(null, "true"), list.subList(1, 3));
		assertEquals("a\"b\\c\n", b.get("account"));
		assertEquals("3", b.get("logonCount"));
		assertEquals("1609144404500", b.get("lastModify"));
		assertEquals("false", b.get("cached"));
		assertNull(b.get("accountId"));
		assertFalse(b.containsKey("lastPassword"));
		assertEquals("10.0.0.1", enc.decrypt(((String) b.get("lastIp")).substring(1)));
	}

	@Test
	public void plainFormsAndLenientInput() {
		assertEquals("{\"k\":[1,\"\\u0001\"]}", Json2String.asJsonString(new HashMap<String, Object>() {
			{
				put("k", new Object[] { 1, "\u0001" });
				put("salt", "s");
			}
		}, "salt"));
		SimpleJson sj = new SimpleJson();
		sj.fromString(" {error:\"user not found\", n: -1.5e3, \"u\":\"\\u4e2d\"} ");
		assertEquals("{error=user not found, n=-1.5e3, u=\u4e2d}", sj.getRoot().toString());
		for (String bad : new String[] { "{\"a\":1", "[1,]", "{\"a\" 1}", "\"abc", "{} x" }) {
			try {
				sj.fromString(bad);
				throw new AssertionError(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
