// Stand-in for the Easemob Kefu SDK (chat service, not rebuilt): result of a ChatClient call.
package com.hyphenate.helpdesk.callback;

public interface Callback {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
