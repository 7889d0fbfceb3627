/*
 * Callback for merge progress, delivered as a float state.
 */
package com.raltetix.mediaeditorlibrary.merge;

public interface OnMergeOperationListener {
    void onState(float state);
}
