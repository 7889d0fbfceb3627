/*
 * Single-method callback that hands the result of a finished query to its implementer, typed by T.
 */
package com.raltetix.mobizen.gametalk.storage.interfaces;

public interface QueryResultListener<T> {
    void onQueryCompleted(T result);
}
