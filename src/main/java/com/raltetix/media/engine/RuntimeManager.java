package com.raltetix.media.engine;

import com.raltetix.utils.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * 엔진에서 사용되는 root shell 제어 매니저 클래스
 */
public class RuntimeManager {
    /**
     * Created lazily in getInstance. destroy clears it, so the next getInstance builds a fresh
     * manager, which needs bind before exec.
     */
    private static RuntimeManager instance = null;

    /**
     * shell의 응답이 끝나는 구분자
     */
    public static final String RALTETIX_MVAGENT_END_COMMAND_TAG = "raltetix_mvagent_end_command_tag";

    private Process process = null;
    private ArrayList<String> resultLineList = null;
    private StreamReader reader = null;
    private BufferedWriter bufferedWriter = null;

    /**
     * Set to true only when bind sees the reader still running after the first end tag comes back.
     */
    private boolean isRooting = false;

    private RuntimeManager() {
        isRooting = false;
    }

    public static RuntimeManager getInstance() {
        if (instance == null) {
            instance = new RuntimeManager();
        }
        return instance;
    }

    /**
     * root shell과 read stream을 연결한다. 실패시 단말에서 root가 안되거나 su권한이 없다고 판단한다.
     */
    public void bind() {
        // Starts su and echoes the end tag, then waits until StreamReader notifies. It notifies
        // either when it reads the tag back (the shell answered) or when the stream ends (su
        // refused or exited). The wait has no timeout.
        synchronized (this) {
            try {
                resultLineList = new ArrayList<String>();

                process = Runtime.getRuntime().exec("su\n");
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));

                reader = new StreamReader(this, process.getInputStream(), resultLineList);
                reader.start();

                bufferedWriter.write("echo " + RALTETIX_MVAGENT_END_COMMAND_TAG + "\n");
                bufferedWriter.flush();

                // Re-entering the same monitor is allowed. wait releases it, so the reader thread
                // can take it and call notify.
                synchronized (this) {
                    this.wait();
                }

                // The reader clears its flag only after the stream ends. A reader still alive here
                // means the echo came back through the shell.
                if (!reader.isAliveFlag()) {
                    throw new Exception("su exception");
                } else {
                    isRooting = true;
                }
                Log.i("isRooting: " + isRooting);
            } catch (Exception e) {
                Log.w("exception message : " + e.getMessage());
                isRooting = false;
            }
        }
    }

    /**
     * 객체 정리한다.
     */
    public void destroy() {
        close();

        if (resultLineList != null) {
            resultLineList.clear();
            resultLineList = null;
        }
        // After this, exec on an old reference hits null fields. The exceptions are caught and
        // logged, and the call returns null.
        instance = null;
    }

    /**
     * shell에 명령을 수행한다. (단일명령)
     *
     * @param cmd 수행할 명령
     * @return 수행후 shell에 대한 반환값
     */
    public synchronized ArrayList<String> exec(String cmd) {
        return exec(new String[]{cmd});
    }

    /**
     * shell에 명령을 수행한다. 수행후 결과 반환값을 equals(RALTETIX_MVAGENT_END_COMMAND_TAG)와 같다면,
     * 호출자는 수행이 완료된 것으로 판단하고 결과값을 반환한다.
     *
     * @param cmd 수행할 명령
     * @return 수행후 shell에 대한 반환값
     */
    public ArrayList<String> exec(String[] cmd) {
        // Before bind, resultLineList is null. The clear throws, the exception is caught, and this
        // returns null.
        synchronized (this) {
            try {
                // This is the same list the reader appends to. It is cleared first so it holds
                // only this call's output, and it is returned as-is. The next exec overwrites its
                // contents, so callers must copy it if they keep it.
                resultLineList.clear();
                for (String command : cmd) {
                    bufferedWriter.write(command + "\n");
                }

                // The echoed tag marks the end of this batch. A bare echo first ends an output line
                // left open, so the tag comes back on a line of its own (the reader drops empty
                // lines). The reader notifies then, and lines read before it are this batch's output.
                bufferedWriter.write("echo\necho " + RALTETIX_MVAGENT_END_COMMAND_TAG + "\n");
                bufferedWriter.flush();

                synchronized (this) {
                    this.wait();
                }
            } catch (IOException e) {
                Log.w(e);
            } catch (Exception e) {
                Log.w(e);
            }

            return resultLineList;
        }
    }

    /**
     * 현재 단말이 root권한을 얻어져있는지 판단한다.
     *
     * @return 접근가능성에 대한 값.
     */
    public synchronized boolean isRooting() {
        return isRooting;
    }

    /**
     * shell, shell read stream 연결을 해지한다.
     */
    private void close() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        if (reader != null) {
            reader.destroy();
            reader = null;
        }

        if (bufferedWriter != null) {
            try {
                bufferedWriter.close();
                bufferedWriter = null;
            } catch (IOException e) {
                Log.w(e);
            }
        }
    }
}
