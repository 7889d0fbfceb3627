/*
 * Declares formatted logging at five levels, each with and without a tag, plus a second d-prefixed
 * set; RSLogger binds it to a String tag, a String format and Object arguments.
 */
package com.raltetix.utils.logger;

public interface ILogger<K, V, O> {
	void v(K tag, V message, O... args);

	void v(V message, O... args);

	void d(K tag, V message, O... args);

	void d(V message, O... args);

	void i(K tag, V message, O... args);

	void i(V message, O... args);

	void w(K tag, V message, O... args);

	void w(V message, O... args);

	void e(K tag, V message, O... args);

	void e(V message, O... args);

	/**
	 * In RSLogger the d-prefixed methods print only while the static DEBUG flag is true, and they
	 * use level codes 10 to 14.
	 */
	void dv(K tag, V message, O... args);

	void dv(V message, O... args);

	void dd(K tag, V message, O... args);

	void dd(V message, O... args);

	void di(K tag, V message, O... args);

	void di(V message, O... args);

	void dw(K tag, V message, O... args);

	void dw(V message, O... args);

	void de(K tag, V message, O... args);

	void de(V message, O... args);
}
