/*
 * Single-method callback that hands the result of a finished insert to its implementer, typed by
 * T.
 */
package com.raltetix.mobizen.gametalk.storage.interfaces;

public interface InsertResultListener<T> {
    void onInsertCompleted(T result);
}
