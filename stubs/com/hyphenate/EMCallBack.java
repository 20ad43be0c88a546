// Stand-in for the Easemob IM SDK (com.hyphenate), which cannot be used in this host: result of a
// call that reports success, failure or progress.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
