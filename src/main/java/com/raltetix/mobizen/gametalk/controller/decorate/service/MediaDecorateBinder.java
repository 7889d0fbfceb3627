/*
 * Binder returned from the service's onBind. It carries the service context object so a bound
 * client can reach the service's operations.
 */
package com.raltetix.mobizen.gametalk.controller.decorate.service;

import android.os.Binder;

public class MediaDecorateBinder extends Binder {
    private IMediaDecorateServiceContext serviceContext = null;
    public void setMediaDecorateServiceContext(IMediaDecorateServiceContext serviceContext){
        this.serviceContext = serviceContext;
    }

    /**
     * Returns null until setMediaDecorateServiceContext has been called.
     */
    public IMediaDecorateServiceContext getServiceContext(){
        return serviceContext;
    }
}
