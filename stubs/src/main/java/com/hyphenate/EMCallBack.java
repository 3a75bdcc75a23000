// Stand-in for the Easemob Kefu SDK (chat service, not rebuilt): result of a chat call.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
