/*
 * Contract for objects that bind a non-null item of type T.
 */
package com.raltetix.core.base.ui;

import android.support.annotation.NonNull;

public interface ItemBindable<T> {
    void bindItem(@NonNull T t);
}
