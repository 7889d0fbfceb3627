/*
 * Declares logging at five levels of a message value, with or without a tag; RSLogger binds it to
 * String tags and Exception values.
 */
package com.raltetix.utils.logger;

public interface IExceptionLogger<K, V> {
	void v(K tag, V message);

	void v(V message);

	void i(K tag, V message);

	void i(V message);

	void d(K tag, V message);

	void d(V message);

	void w(K tag, V message);

	void w(V message);

	void e(K tag, V message);

	void e(V message);
}
