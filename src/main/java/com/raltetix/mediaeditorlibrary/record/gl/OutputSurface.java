package com.raltetix.mediaeditorlibrary.record.gl;

/**
 * The decoder's output Surface, drawn with GL into the current EGL surface. It is the media
 * library's OutputSurface.
 */
public class OutputSurface extends com.raltetix.android.media.gl.OutputSurface {
}
