/*
 * Contract for key-value stores split into named files: fileKey picks the file, key the entry.
 */
package com.raltetix.mobizen.gametalk.storage;

public abstract class AbstractStorage<K, V> {
	public abstract boolean put(String fileKey, K key, V value);

	public abstract V get(String fileKey, K key);

	public abstract V get(String fileKey, K key, V defValue);

	public abstract boolean contains(String fileKey, K key);
}
