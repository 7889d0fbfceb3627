/*
 * Single-method callback that hands the result of a finished update to its implementer, typed by
 * T.
 */
package com.raltetix.mobizen.gametalk.storage.interfaces;

public interface UpdateResultListener<T> {
    void onUpdateCompleted(T result);
}
