// Stand-in for NoHttp: downloads a url into a folder, naming the file after the url.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadRequest extends BasicRequest {

    private final String folder;
    private final boolean deleteOld;

    /** isRange (resuming a partial file) is not supported: a download always starts over. */
    public DownloadRequest(String url, RequestMethod method, String fileFolder, boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.folder = fileFolder;
        this.deleteOld = isDeleteOld;
    }

    /** Returns the path of the file; an existing file is kept unless isDeleteOld was set. */
    String download() throws IOException {
        String name = url().replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        File dir = new File(folder);
        File file = new File(dir, name);
        if (file.exists()) {
            if (!deleteOld) return file.getAbsolutePath();
            file.delete();
        }
        dir.mkdirs();
        HttpURLConnection conn = connect();
        int code = conn.getResponseCode();
        if (code >= 400) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + url());
        }
        File part = new File(dir, name + ".part");
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        if (!part.renameTo(file)) throw new IOException("cannot write " + file);
        return file.getAbsolutePath();
    }
}
