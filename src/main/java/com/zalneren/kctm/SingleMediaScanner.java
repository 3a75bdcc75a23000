/*
 * Asks the Android media scanner to index one file. The constructor stores the path and MIME type
 * and connects; once connected, the scan starts; on completion the connection is released and the
 * listener notified.
 */
package com.zalneren.kctm;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mMs;

    private ScanListener listener;

    private String mFile;

    private String mimetype; //文件类型

    public interface ScanListener{

        void onScanFinish();

    }

    public SingleMediaScanner(Context context,String mimetype, String filepath, ScanListener l) {

        listener=l;

        mFile=filepath;

        this.mimetype=mimetype;

        mMs = new MediaScannerConnection(context, this);

        mMs.connect();

    }

    @Override

    public void onMediaScannerConnected() {

        mMs.scanFile(mFile, mimetype);

    }

    @Override

    public void onScanCompleted(String path, Uri uri) {

        mMs.disconnect();

        // listener is called without a null check, so the ScanListener passed in must be non-null.
        listener.onScanFinish();

    }

}
