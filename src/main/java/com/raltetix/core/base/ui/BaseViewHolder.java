/*
 * Base RecyclerView holder that keeps the item view's context, binds annotated view fields with
 * ButterKnife, and supplies a Glide RequestManager for image loading. A manager passed to the
 * constructor or set later is used when present; otherwise getGlideRequestManager asks Glide for
 * one tied to the context on each call.
 */
package com.raltetix.core.base.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements ItemBindable<T> {

    public Context         context;
    private RequestManager glideRequestManager;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        ButterKnife.inject(this, itemView);
    }

    public BaseViewHolder(View itemView, RequestManager glideRequestManager) {
        super(itemView);
        this.context = itemView.getContext();
        this.glideRequestManager = glideRequestManager;
        ButterKnife.inject(this, itemView);
    }

    /**
     * When the flag is false no injection runs, so annotated view fields stay null.
     */
    public BaseViewHolder(View itemView, boolean isDataBinding) {
        super(itemView);
        this.context = itemView.getContext();
        if (isDataBinding) ButterKnife.inject(this, itemView);
    }

    public void setGlideRequestManager(RequestManager requestManager) {
        glideRequestManager = requestManager;
    }

    public RequestManager getGlideRequestManager() {
        return glideRequestManager == null ? Glide.with(context) : glideRequestManager;
    }
}
