// Stand-in for NoHttp: the HTTP methods a request can be sent with.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
