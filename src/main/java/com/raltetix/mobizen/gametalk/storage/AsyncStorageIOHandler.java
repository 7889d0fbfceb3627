/*
 * Runs storage reads and writes off the calling thread and delivers results back through this
 * handler. Every instance posts work to one shared background looper. There the worker handler
 * calls put or get on the storage, stores the outcome in the WorkerObj, and sends the same object
 * back with the same what code. handleMessage then hands it to the listener. Code 1 means insert
 * and code 2 means query.
 */
package com.raltetix.mobizen.gametalk.storage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.raltetix.mobizen.gametalk.storage.interfaces.InsertResultListener;
import com.raltetix.mobizen.gametalk.storage.interfaces.QueryResultListener;

/**
 * Class that asynchronously save or read key-values from a storage. You can extend this class and
 * override the createHandler() method to return a more custom implementation.
 */
public class AsyncStorageIOHandler<K, V> extends Handler {
    /**
     * Created once under the class lock and shared by all instances, so queued tasks from every
     * handler run one at a time in send order.
     */
    private static Looper sLooper = null;
    private final Handler workerThreadHandler;
    private final AbstractStorage<K, V> storage;

    public AsyncStorageIOHandler(AbstractStorage<K, V> storage) {
        synchronized (AsyncStorageIOHandler.class) {
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread("AsyncStorageIOWorker");
                thread.start();
                sLooper = thread.getLooper();
            }
        }
        this.storage = storage;
        workerThreadHandler = createHandler(sLooper);
    }

    /**
     * A replacement handler must reply with the same what code and WorkerObj, or the listener is
     * never called.
     */
    protected Handler createHandler(Looper looper) {
        return new WorkerHandler(looper);
    }

    public void startInsert(String fileKey, K key, V value, InsertResultListener<Boolean> listener) {
        Message msg = workerThreadHandler.obtainMessage(1);
        msg.obj = new WorkerObj<K, V>(fileKey, key, value, listener, this);
        workerThreadHandler.sendMessage(msg);
    }

    public void startQuery(String fileKey, K key, QueryResultListener<V> listener) {
        Message msg = workerThreadHandler.obtainMessage(2);
        // A query carries no value; result is filled on the worker thread.
        msg.obj = new WorkerObj<K, V>(fileKey, key, null, listener, this);
        workerThreadHandler.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the looper this handler was built on, by default the constructing thread's, so
        // listeners are called there. A listener whose type does not match the code is skipped
        // without a call.
        WorkerObj<K, V> obj = (WorkerObj<K, V>) msg.obj;
        if (obj != null) {
            switch (msg.what) {
                case 1:
                    if (obj.listener != null && obj.listener instanceof InsertResultListener) {
                        InsertResultListener<Boolean> callback = (InsertResultListener<Boolean>) obj.listener;
                        Boolean result = (Boolean) obj.result;
                        callback.onInsertCompleted(result);
                    }

                    break;
                case 2:
                    if (obj.listener != null && obj.listener instanceof QueryResultListener) {
                        QueryResultListener<V> callback = (QueryResultListener<V>) obj.listener;
                        V result = (V) obj.result;
                        callback.onQueryCompleted(result);
                    }
                    break;
            }
        }
    }

    protected class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkerObj<K, V> obj = (WorkerObj<K, V>) msg.obj;

            switch (msg.what) {
                case 1:
                    // put's boolean is boxed into result, which handleMessage casts back to
                    // Boolean.
                    obj.result = storage.put(obj.name, obj.key, obj.value);
                    break;
                case 2:
                    obj.result = storage.get(obj.name, obj.key);
                    break;
            }

            //Return the object back to the main thread
            Message reply = obj.handler.obtainMessage(msg.what);
            reply.obj = obj;
            reply.sendToTarget();
        }
    }

    protected static final class WorkerObj<K, V> {
        /**
         * Set on the worker thread before the reply is sent.
         */
        public Object result;
        public final String name;
        public final K key;
        public final V value;
        public final Object listener;
        public final Handler handler;

        public WorkerObj(String name, K key, V value, Object listener, Handler handler) {
            this.name = name;
            this.key = key;
            this.value = value;
            this.listener = listener;
            this.handler = handler;
        }

    }
}
