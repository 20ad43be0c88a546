/*
 * Turns RxJava callbacks into onSuccess, onFail and onEnd for view-model code. onNext checks the
 * status of a BaseResp payload: status 0 goes to onSuccess, the token statuses show the message
 * and open the login screen, and any other status is sent through onError. onError maps each kind
 * of throwable to an HttpResponseException with a short user-facing alert, then calls onFail and
 * onEnd. The failedInNext flag keeps onEnd from running a second time from onComplete after a
 * failure found in onNext.
 */
package com.ralritia.tcyh.viewmodel.base;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.ralritia.basemodule.provider.data.BaseResp;
import com.ralritia.basemodule.provider.data.EmptyResp;
import com.ralritia.basemodule.toast.ToastUtils;
import com.ralritia.basemodule.utils.JumpUtil;
import com.ralritia.mvplibrary.rx.ServiceCodeEnum;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class BaseResponseObserver<T> extends DisposableObserver<T> {

    private static final String TAG = "BaseResponseObserver";

    /**
     * Set only in onNext before it calls onError, because onError has already run onEnd. It is
     * never reset, so later onComplete calls also skip onEnd.
     */
    private boolean failedInNext;

    public abstract void onFail(HttpResponseException error);

    public abstract void onSuccess(T data);

    public abstract void onEnd();
    /**
     * This is final so every failure reaches subclasses only through onFail, and onFail is always
     * followed by onEnd.
     */
    @Override
    public final void onError(Throwable e) {
        if(e != null) {
            e.printStackTrace();
        }
        HttpResponseException error;
        if (e instanceof UnknownHostException) {
            error = new HttpResponseException("无网络连接, 请重试", e);
        } else if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
            error = new HttpResponseException("网络连接超时, 请重试", e);
        } else if (e instanceof HttpResponseException) {
            error = (HttpResponseException) e;
        } else if(e instanceof HttpException){
            // Reads the error body as an EmptyResp and uses its message. If reading or parsing
            // fails, the exception's own message is used instead.
            try {
                HttpException error1 = (HttpException) e;
                Response<?> response = error1.response();
                String string = response.errorBody().string();
                EmptyResp emptyResp = GsonUtils.fromJson(string, EmptyResp.class);
                // Both branches build the same exception, but status 903 also opens the login
                // screen.
                if(emptyResp.getStatus() == 903){
                    error = new HttpResponseException(emptyResp.getMessage(), e);
                    JumpUtil.jumpToLoginActivity();
                }else {
                    error = new HttpResponseException(emptyResp.getMessage(), e);
                }
            }catch (Exception ex){
                error = new HttpResponseException(ex.getMessage(), e);
            }
        }else {
            error = new HttpResponseException("网络请求异常，请重试", e);
        }
        onFail(error);
        onEnd();
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResp) {
            BaseResp baseResp = (BaseResp) t;
            // Only status 0 counts as success for BaseResp payloads.
            if(baseResp.status == 0){
                onSuccess(t);
            }
            else if(baseResp.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_EXPIRED || baseResp.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_VALIDATE_ERROR || baseResp.status == ServiceCodeEnum.CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR){
                // 跳转到登陆页面
                if(!TextUtils.isEmpty(baseResp.message)){
                    ToastUtils.show(baseResp.message);
                }
                JumpUtil.jumpToLoginActivity();
            }
            else {
                // The flag must be set before onError, which calls onEnd itself.
                failedInNext = true;
                onError(new HttpResponseException(baseResp));
            }
        }else{
            // Payloads that are not a BaseResp are passed to onSuccess without any status check.
            onSuccess(t);
        }
    }

    @Override
    public void onComplete() {
        if (!failedInNext) {
            onEnd();
        }
    }

}
