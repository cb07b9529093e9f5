/*
 * Keeps key-value pairs in an access-ordered LinkedHashMap, each value wrapped in an Item that
 * carries an optional expiry time. Every public method is synchronized on the cache, so the map is
 * only touched under that lock. The map itself enforces capacity on each insert. Expiry is lazy:
 * get drops an expired entry it meets, and size and values first sweep out every expired entry
 * through purge.
 */
package io.selvolio.khala.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bounded, thread-safe cache: the least recently used entry goes first when it is full, and
 * an entry put with a timeout (ms) expires after it. Null keys and values are allowed.
 */
public class LRUCache<K, V> implements Cache<K, V> {

	/**
	 * Pairs a value with its absolute expiry in epoch milliseconds; an expiry of zero means the
	 * value never expires.
	 */
	private static class Item<V> {
		final V value;
		final long expireAt;

		Item(V value, long expireAt) {
			this.value = value;
			this.expireAt = expireAt;
		}

		boolean expired() {
			return expireAt > 0 && System.currentTimeMillis() >= expireAt;
		}
	}

	private final Map<K, Item<V>> map;

	public LRUCache() {
		this(10000);
	}

	public LRUCache(final int capacity) {
		// With access order (the third argument true), every get or put moves its entry to the
		// end, so the eldest entry is the least recently used. After each put, removeEldestEntry
		// drops that entry once the size exceeds capacity; with capacity 2, put a, put b, get a,
		// put c evicts b.
		map = new LinkedHashMap<K, Item<V>>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, Item<V>> eldest) {
				return size() > capacity;
			}
		};
	}

	@Override
	public synchronized int size() {
		purge();
		return map.size();
	}

	@Override
	public synchronized void put(K key, V value) {
		map.put(key, new Item<V>(value, 0));
	}

	@Override
	public synchronized void put(K key, V value, long timeout) {
		// The expiry is now plus timeout, so with a timeout of 0 the entry already counts as
		// expired at the next read.
		map.put(key, new Item<V>(value, System.currentTimeMillis() + timeout));
	}

	@Override
	public synchronized V get(K key) {
		Item<V> e = map.get(key);
		// Removing the expired entry here stops it counting toward size and capacity.
		if (e != null && e.expired()) {
			map.remove(key);
			return null;
		}
		return e == null ? null : e.value;
	}

	@Override
	public synchronized V remove(K key) {
		Item<V> e = map.remove(key);
		return e == null || e.expired() ? null : e.value;
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		// Unlike get, this leaves an expired entry in the map.
		Item<V> e = map.get(key);
		return e != null && !e.expired();
	}

	/** the live values, copied */
	public synchronized Collection<V> values() {
		purge();
		List<V> values = new ArrayList<>();
		for (Item<V> e : map.values()) {
			values.add(e.value);
		}
		return values;
	}

	/**
	 * Removing through the iterator lets the map change while it is being walked; callers already
	 * hold the cache lock.
	 */
	private void purge() {
		for (Iterator<Item<V>> it = map.values().iterator(); it.hasNext();) {
			if (it.next().expired()) {
				it.remove();
			}
		}
	}
}
