/*
 * Contract with a get taking params and a URL, and a post taking only a URL.
 */
package com.zalneren.kctm;

public interface InterfaceHttp {

     void get(String params,String url);
     void post(String url);

}
