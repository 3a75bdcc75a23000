package com.zalneren.kctm;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads a batch of images, one thread per image, and reports when all are done. Each thread
 * hands its stream (null when the download failed) to its IcallBackC, which must count the
 * thread's signal down; start then calls IcallbackStart.closeLoadCircle on a background thread.
 */
public class CountDownImage {

    private List<SubThread> subThreadList = new ArrayList<SubThread>();

    public List<SubThread> getSubThreadList() {
        return subThreadList;
    }

    public void createSubThread(String name, String url, IcallBackC callBack) {
        subThreadList.add(new SubThread(name, url, callBack));
    }

    /**
     * Starts every thread created since the list was last cleared and returns at once.
     */
    public void start(final IcallbackStart callbackStart) {
        final List<SubThread> threads = new ArrayList<SubThread>(subThreadList);
        final CountDownLatch signal = new CountDownLatch(threads.size());
        for (SubThread st : threads) {
            st.threadsSignal = signal;
            st.start();
        }
        new Thread("CountDownImage") {
            @Override
            public void run() {
                try {
                    signal.await();
                } catch (InterruptedException e) {
                    return;
                }
                callbackStart.closeLoadCircle();
            }
        }.start();
    }

    public static class SubThread extends Thread {
        private final String url;
        private final IcallBackC callBack;
        private CountDownLatch threadsSignal;
        /** 1 while downloading; the callback sets 0 when done. */
        private int status = 1;

        SubThread(String name, String url, IcallBackC callBack) {
            super(name);
            this.url = url;
            this.callBack = callBack;
        }

        public CountDownLatch getThreadsSignal() {
            return threadsSignal;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public void run() {
            InputStream is = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                is = conn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBack.backInpuStream(is, this);
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                    // the stream has been read by the callback already
                }
            }
        }
    }
}
