/*
 * Operations a bound client calls on the media decorate service: start an editor run, register a
 * listener, and read progress, path support and merge state.
 */
package com.raltetix.mobizen.gametalk.controller.decorate.service;

import com.raltetix.mediaeditorlibrary.OnMediaEditorListener;
import com.raltetix.mediaeditorlibrary.util.MediaEditorFormat;

public interface IMediaDecorateServiceContext {
    public void startMediaEditor(MediaEditorFormat format);
    public void setMediaEditorCallbackListener(OnMediaEditorListener listener);
    public int getMediaEditorStatus();
    public boolean isSupportTime(String path);
    public boolean getMergeStarted();
}
