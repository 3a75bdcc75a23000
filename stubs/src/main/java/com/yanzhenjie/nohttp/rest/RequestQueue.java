// Stand-in for NoHttp: runs requests on background threads and reports to the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    /** Shared by all queues; daemon threads so a finished app is not held open. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "NoHttp-request");
        t.setDaemon(true);
        return t;
    });

    /** Raised by cancelAll and stop: answers of requests added before are not delivered. */
    private volatile int generation;
    private volatile boolean stopped;

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (stopped) {
            return;
        }
        final int added = generation;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(what));
        EXECUTOR.execute(() -> {
            final Response<T> response = request.execute();
            main.post(() -> {
                if (added != generation) {
                    return;
                }
                if (response.exception == null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    public void cancelAll() {
        generation++;
    }

    public void stop() {
        stopped = true;
        generation++;
    }
}
