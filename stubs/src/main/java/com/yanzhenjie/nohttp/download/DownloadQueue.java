// Stand-in for NoHttp: runs downloads on background threads and reports to the main thread.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadQueue {

    private ExecutorService executor;

    /**
     * Only the finish or error callback is made here, while NoHttp's download listener also hears
     * of start, progress and cancel.
     */
    public synchronized void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, r -> {
                Thread t = new Thread(r, "NoHttp-download");
                t.setDaemon(true);
                return t;
            });
        }
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            String path = null;
            Exception error = null;
            try {
                path = request.download();
            } catch (Exception e) {
                error = e;
            }
            final String filePath = path;
            final Exception exception = error;
            main.post(() -> {
                if (exception == null) {
                    listener.onFinish(what, filePath);
                } else {
                    listener.onDownloadError(what, exception);
                }
            });
        });
    }

    /** Drops the queued downloads; running ones finish and report, as NoHttp's dispatchers do. */
    public synchronized void stop() {
        if (executor != null) {
            ((ThreadPoolExecutor) executor).getQueue().clear();
            executor.shutdown();
            executor = null;
        }
    }
}
