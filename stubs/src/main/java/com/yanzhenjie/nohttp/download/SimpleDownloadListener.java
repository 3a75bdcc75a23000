// Stand-in for NoHttp: a download listener whose callbacks only log, for subclasses to extend.
package com.yanzhenjie.nohttp.download;

import android.util.Log;

public class SimpleDownloadListener implements DownloadListener {

    @Override
    public void onDownloadError(int what, Exception exception) {
        Log.w("NoHttp", "download " + what + " failed", exception);
    }

    @Override
    public void onFinish(int what, String filePath) {
        Log.d("NoHttp", "download " + what + " saved to " + filePath);
    }
}
