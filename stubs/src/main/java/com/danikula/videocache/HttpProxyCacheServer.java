// Stand-in for com.danikula:videocache (not served): no local cache proxy runs, so getProxyUrl hands back the original URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /**
     * The player then streams straight from url.
     */
    public String getProxyUrl(String url) {
        return url;
    }
}
