// Stand-in for NoHttp: a request whose response body is parsed into T.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class Request<T> extends BasicRequest {

    protected Request(String url, RequestMethod method) {
        super(url, method);
    }

    protected abstract T parse(String body) throws Exception;

    /** Runs the request on the calling thread; a network or parse error ends up in the response. */
    Response<T> execute() {
        int code = -1;
        try {
            HttpURLConnection conn = connect();
            code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            conn.disconnect();
            return new Response<>(code, parse(body), null);
        } catch (Exception e) {
            return new Response<>(code, null, e);
        }
    }
}
