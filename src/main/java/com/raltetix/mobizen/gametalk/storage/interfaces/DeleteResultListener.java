/*
 * Single-method callback that hands the result of a finished delete to its implementer, typed by
 * T.
 */
package com.raltetix.mobizen.gametalk.storage.interfaces;

public interface DeleteResultListener<T> {
    void onDeleteCompleted(T result);
}
