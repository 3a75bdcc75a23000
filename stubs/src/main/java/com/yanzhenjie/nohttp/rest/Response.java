// Stand-in for NoHttp: the HTTP status and parsed body of a finished request.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final int code;
    private final T result;
    final Exception exception;

    Response(int code, T result, Exception exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public int responseCode() {
        return code;
    }
}
