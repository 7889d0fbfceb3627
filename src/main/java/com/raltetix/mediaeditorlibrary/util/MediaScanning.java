/*
 * Asks the system media scanner to index one file and reports the result to the editor listener.
 * startScanning keeps the path taken from message3 and the MessageData itself, then connects. The
 * connection callback scans that path, and the completion callback disconnects, writes the scanned
 * path back into message3 and posts SCANNING_END to a Handler that calls editorListener.onState.
 * The single instance holds only one path and one message, so starting a second scan before the
 * first completes replaces both.
 */
package com.raltetix.mediaeditorlibrary.util;

import android.annotation.SuppressLint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.raltetix.utils.Log;

public class MediaScanning implements MediaScannerConnection.MediaScannerConnectionClient {
    private static MediaScanning                        scanning                = null;
    private MediaScannerConnection                      connection;
    private MediaEditorData                             data;
    /**
     * Created together with the instance, so it runs on the Looper of the thread that first calls
     * getInstance.
     */
    SendMessageHandler mergeHandler     = new SendMessageHandler();
    private final int SCANNING_END                      = 0;
    private String path;
    private MessageData message;

    public static MediaScanning getInstance() {
        if(scanning==null) {
            scanning = new MediaScanning();
        }
        return scanning;
    }

    /**
     * Reads the context from MediaEditorData once, so the connection keeps whatever context is
     * present at the first getInstance call.
     */
    private MediaScanning() {
        data = MediaEditorData.getInstance();
        connection = new MediaScannerConnection(data.context, this);
    }

    public void startScanning(@NonNull MessageData data) {
        path = data.message3;
        message = data;
        Log.i("path "+path +" stateCode "+data.what);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("onScanCompleted "+path+" uri " +uri);
        connection.disconnect();
        message.message3 = path;
        mergeHandler.sendEmptyMessage(SCANNING_END);
    }

    /**
     * 파일 처리 과정을 메인쓰레드로 넘김.
     */
    @SuppressLint("HandlerLeak")
    private class SendMessageHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case SCANNING_END:
                    if(data.editorListener != null) {
                        data.editorListener.onState(message);
                    }
                    break;
            }
        }
    }
}
