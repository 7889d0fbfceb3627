package com.raltetix.core.base.ui;

/**
 * A dialog that lists paged results in a RecyclerView: the same thing as BaseSelectDialog, under
 * the name its subclasses use.
 */
public abstract class RecyclerDialogFragment<T> extends BaseSelectDialog<T> {
}
