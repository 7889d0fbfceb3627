/*
 * A background thread reads a shell's output line by line into a list it shares with
 * RuntimeManager, and signals RuntimeManager through the lock object it was given. A line equal to
 * the end tag is not stored; it only notifies one waiter, which can then read the lines collected
 * so far. When the stream ends or a read fails, the thread clears its alive flag and notifies
 * again, so a waiting caller wakes up instead of blocking.
 */
package com.raltetix.media.engine;

import com.raltetix.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * root shell의 반환값을 관리할 쓰레드 클래스.
 */
public class StreamReader extends Thread {
    private BufferedReader bufferReader = null;
    private ArrayList<String> list = null;

    /**
     * Set true as the thread starts and false once the stream ends or a read fails; bind checks it
     * after waking to tell a working shell from a dead one.
     */
    private boolean isAlive = false;
    private Object lockObject = null;

    public StreamReader(Object lockObject, InputStream inputStream, ArrayList<String> list) {
        super("StreamReader");
        bufferReader = new BufferedReader(new InputStreamReader(inputStream));

        this.list = list;
        this.lockObject = lockObject;
    }

    public void destroy() {
        if (bufferReader != null) {
            try {
                bufferReader.close();
                bufferReader = null;
            } catch (IOException e) {
                Log.w(e);
            }
        }
    }

    public boolean isAliveFlag() {
        return isAlive;
    }

    @Override
    public void run() {
        try {
            isAlive = true;
            String str = null;
            while ((str = bufferReader.readLine()) != null) {
                // The tag ends a batch: it wakes one waiter and never enters the list.
                if (str.equals(RuntimeManager.RALTETIX_MVAGENT_END_COMMAND_TAG)) {
                    synchronized (lockObject) {
                        lockObject.notify();
                    }
                } else if (!str.equals("")) {
                    list.add(str);
                }
            }

            // End of stream means the shell has exited; clearing the flag before notifying lets
            // the woken caller see the failure.
            isAlive = false;
            synchronized (lockObject) {
                lockObject.notify();
            }
        } catch (IOException e) {
            Log.w(e);
            isAlive = false;
            synchronized (lockObject) {
                lockObject.notify();
            }
        } catch (Exception e) {
            Log.w(e);
        }
    }
}
