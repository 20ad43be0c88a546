/*
 * Carries a request failure that holds both a user-facing alert and the raw message. It is built
 * either from a server BaseResp, keeping its status and the whole response, or by wrapping a
 * thrown error. When the error is wrapped, resultCode stays -1 and data stays null.
 */
package com.ralritia.tcyh.viewmodel.base;

import android.text.TextUtils;

import com.ralritia.basemodule.provider.data.BaseResp;

public class HttpResponseException extends RuntimeException {
    public Object data;
    public String alert;
    public String message;
    public int resultCode = -1;

    public HttpResponseException(BaseResp baseResp) {
        super(baseResp.message);
        this.message = baseResp.message;
        this.alert = baseResp.message;
        this.data = baseResp;
        this.resultCode = baseResp.status;
        // An empty server message gets a default alert, while message keeps the empty value.
        if (TextUtils.isEmpty(message)) {
            alert = "请求失败";
        }
    }
    public HttpResponseException(String alert, Throwable error) {
        // error is dereferenced here, so it must not be null.
        super(error.getMessage(), error);
        message = error.getMessage();
        this.alert = alert;
    }

    public String getMsg() {
        return message;
    }

    @Override
    public String toString() {
        return "HttpResponseException{" +
                "resultCode=" + resultCode +
                ", message='" + message + '\'' +
                ", alert='" + alert + '\'' +
                ", error=" + super.toString() +
                '}';
    }
}
