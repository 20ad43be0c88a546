/*
 * Shares links, images, files and videos to QQ and WeChat through the Umeng share API. Each entry
 * point first checks that the target client is installed and shows a toast when it is not. Link
 * shares build their media on an RxJava io thread and hand results to a UMShareListener, by
 * default one that toasts success, failure or cancel. Image and file shares delegate to
 * ShareManagerUtil, and videos go straight to a ShareAction without a callback.
 */
package com.ralritia.tcyh.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ralritia.tcyh.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class ShareUtil {

    //分享链接
    public static void share(final Activity activity, final String url, final String title, final String description, final String icon, final SHARE_MEDIA platform) {
        // Delegates to the listener overload with a listener whose only effect is a toast for
        // result, error or cancel; onStart does nothing.
        share(activity, url, title, description, icon, platform,new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

                ToastUtils.showShort("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                ToastUtils.showShort("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.showShort("取消分享");
            }
        });


    }

    //分享链接
    public static void share(final Activity activity, final String url, final String title, final String description, final String icon, final SHARE_MEDIA platform, final UMShareListener listener) {
        // Work inside subscribe runs on an io thread because of subscribeOn; observeOn only
        // affects the empty value consumer, and no value is ever emitted.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // A return inside this lambda only leaves the lambda, so it cannot stop the share;
                // the second switch below repeats the check on the io thread and is what actually
                // returns early.
                activity.runOnUiThread(() -> {
                    switch (platform){
                        case QQ:
                            if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mobileqq")){
                                ToastUtils.showShort("请先安装QQ客户端");
                                return;
                            }
                            break;
                        case WEIXIN:
                            if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mm")) {
                                ToastUtils.showShort("请先安装微信客户端");
                                return;
                            }
                            break;
                    }

                });

                // Returning here skips both the share and onComplete; the toast for the missing
                // client comes from the block posted above.
                switch (platform){
                    case QQ:
                        if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mobileqq")){
                            return;
                        }
                        break;
                    case WEIXIN:
                        if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mm")) {
                            return;
                        }
                        break;
                }

                UMImage thumb;

                // The app launcher icon serves as the thumbnail, scaled and encoded as PNG.
                thumb = new UMImage(activity, R.mipmap.ic_launcher);
                thumb.compressStyle = UMImage.CompressStyle.SCALE;
                thumb.compressFormat = Bitmap.CompressFormat.PNG;

                ShareAction action = new ShareAction(activity)
                        .setPlatform(platform);

                // Only when url, title and description are all empty is the bare icon shared, with
                // itself as its thumbnail; if any one is set, a web card is built even with an
                // empty url. For example, title "A" with empty url and description still takes the
                // web branch.
                if (TextUtils.isEmpty(url) && TextUtils.isEmpty(title) && TextUtils.isEmpty(description)){
                    // 没有链接内容时只分享应用图标
                    thumb.setThumb(thumb);
                    action.withMedia(thumb);
                } else {
                    // Title, thumbnail and description are attached exactly as given, including
                    // null or empty values.
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);//标题
                    web.setThumb(thumb);  //缩略图
                    web.setDescription(description);//描述

                    action.withMedia(web);
                }

                //分享
                action.setCallback(listener).share();
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

    }

    //分享固定链接
    public static void share(final Activity activity, final SHARE_MEDIA platform) {
        // This overload checks the client synchronously on the calling thread before any work is
        // scheduled, and WEIXIN_CIRCLE is also checked against the WeChat package.
        switch (platform){
            case QQ:
                if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mobileqq")){
                    ToastUtils.showShort("请先安装QQ客户端");
                    return;
                }

                break;

            case WEIXIN:
            case WEIXIN_CIRCLE:
                if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mm")) {
                    ToastUtils.showShort("请先安装微信客户端");
                    return;
                }
                break;
        }

        // Link, title and description are fixed constants; only the platform varies between calls.
        final String uploadVidoePath = "http://www.baidu.com";

        final String shareVideoTitle = "xxxxxxxx";
        final String shareVideoDescription = "xxxxxxx";

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                UMImage thumb = new UMImage(activity, R.drawable.ic_anchor_share);
                thumb.compressStyle = UMImage.CompressStyle.SCALE;
                thumb.compressFormat = Bitmap.CompressFormat.PNG;

                // Only QQ, WEIXIN and WEIXIN_CIRCLE build a share; any other platform skips
                // straight to onComplete and shares nothing.
                switch (platform) {
                    case QQ:
                    case WEIXIN:
                    case WEIXIN_CIRCLE:

                        final UMWeb thumbUrl = new UMWeb(uploadVidoePath);  //放入上面的地址
                        thumbUrl.setTitle(shareVideoTitle);//标题
                        thumbUrl.setDescription(shareVideoDescription);//描述

                        // Uses its own toast callback rather than a caller-supplied listener, so
                        // callers get no result signal.
                        new ShareAction(activity)
                                .setPlatform(platform)//传入平台
                                .withMedia(thumbUrl)//地址+标题+描述的组合
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {

                                        ToastUtils.showShort("分享成功");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                        ToastUtils.showShort("分享失败");
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        ToastUtils.showShort("取消分享");
                                    }
                                })
                                .share();
                        break;
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * 分享图片
     */
    public static boolean shareImgs(Activity activity, List<Bitmap> bitmapList, SHARE_MEDIA platform) {
        // Returns false when the needed client is missing; otherwise returns whatever
        // ShareManagerUtil reports.
        switch (platform){
            case QQ:
                if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mobileqq")){
                    ToastUtils.showShort("请先安装QQ客户端");
                    return false;
                }

                break;

            case WEIXIN:
            case WEIXIN_CIRCLE:
                if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mm")) {
                    ToastUtils.showShort("请先安装微信客户端");
                    return false;
                }
                break;
        }

        boolean status;
        // WeChat Moments receives only the first bitmap, so an empty list throws
        // IndexOutOfBoundsException here; other platforms get the whole list.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE){
            status = ShareManagerUtil.shareSingleImage(activity, bitmapList.get(0), platform);
        } else {
            status = ShareManagerUtil.setShareImage(activity, bitmapList, platform);
        }
        return status;
    }

    /**
     * 分享文件
     */
    public static void shareFiles(Activity activity, List<File> file, SHARE_MEDIA platform) {
        // Only QQ and WEIXIN are checked here; WEIXIN_CIRCLE and other platforms pass straight to
        // ShareManagerUtil.
        switch (platform){
            case QQ:
                if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mobileqq")){
                    ToastUtils.showShort("请先安装QQ客户端");
                    return ;
                }

                break;

            case WEIXIN:
                if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mm")) {
                    ToastUtils.showShort("请先安装微信客户端");
                    return ;
                }
                break;
        }

        // As with images, Moments gets just the first file and an empty list throws; other
        // platforms receive every file.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE){
            ShareManagerUtil.shareSingleFile(activity, file.get(0), platform);
        } else {
            ShareManagerUtil.shareFiles(activity, file, platform);
        }
    }

    /**
     * 分享视频
     * @param activity
     * @param video 视频地址
     * @param platform
     */
    public static void shareVideo(Activity activity, String video, SHARE_MEDIA platform) {
        // Both WEIXIN and WEIXIN_CIRCLE require the WeChat package; other platforms skip the
        // check.
        switch (platform){
            case QQ:
                if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mobileqq")){
                    ToastUtils.showShort("请先安装QQ客户端");
                    return ;
                }

                break;

            case WEIXIN:
            case WEIXIN_CIRCLE:
                if (!AppInstallUtil.isAppInstalled(activity, "com.tencent.mm")) {
                    ToastUtils.showShort("请先安装微信客户端");
                    return ;
                }
                break;
        }
        // No callback is set, so success, failure and cancel produce no toast or signal to the
        // caller.
        UMVideo umVedio = new UMVideo(video);
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(umVedio)
                .share();
    }
}
