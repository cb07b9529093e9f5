/*
 * Key-value store contract with size, removal, membership checks and optional per-entry timeout.
 */
package io.selvolio.khala.utils;

public interface Cache<K, V> {
	int size();
	void put(K key ,V value);
	void put(K key ,V value,long timeout);
	V get(K key);
	V remove(K key);
	boolean containsKey(Object key);
}
