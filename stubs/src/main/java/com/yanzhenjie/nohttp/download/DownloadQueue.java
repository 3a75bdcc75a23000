// Stand-in for NoHttp: runs downloads on background threads and reports to the main thread.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {

    private ExecutorService executor;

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
            // A stopped queue delivers nothing more.
            if (Thread.currentThread().isInterrupted()) return;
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

    /** Drops the queued downloads; running ones finish without a callback. */
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
