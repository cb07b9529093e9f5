package io.selvolio.khala.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class LRUCacheTest {

	@Test
	public void timedEntryExpires() throws InterruptedException {
		LRUCache<String, String> c = new LRUCache<>(10);
		c.put("t", "v", 50);
		c.put("k", "w");
		assertEquals("v", c.get("t"));
		Thread.sleep(80);
		assertNull(c.get("t"));
		assertFalse(c.containsKey("t"));
		assertEquals(Arrays.asList("w"), c.values());
	}

	@Test
	public void leastRecentlyUsedGoesFirst() {
		LRUCache<String, String> c = new LRUCache<>(2);
		c.put("a", "1");
		c.put("b", "2");
		c.get("a");
		c.put("c", "3");
		assertNull(c.get("b"));
		assertTrue(c.containsKey("a") && c.containsKey("c"));
		assertEquals(2, c.size());
	}
}
