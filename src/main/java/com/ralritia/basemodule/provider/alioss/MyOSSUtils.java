/*
 * Uploads images and videos to an OSS bucket and hands back presigned public URLs. A lazily
 * created singleton takes its OSS client from the application object at the start of each upload.
 * The single-file methods build the key from a caller prefix, the current date and the file name.
 * They upload asynchronously and report progress, and then the URL or null, through OssUpCallback.
 * upImages instead returns an Observable that skips remote sources, copies and compresses each
 * local image, and uploads the images in parallel on a thread pool, delivering results on the main
 * thread.
 */
package com.ralritia.basemodule.provider.alioss;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renbevan.provider.alioss.FileImageEntity;
import com.ralritia.basemodule.common.BaseApplication;
import com.ralritia.basemodule.toast.ToastUtils;
import com.ralritia.basemodule.utils.GlideUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import top.zibin.luban.Luban;

public class MyOSSUtils {
    private final String P_ENDPOINT="http://oss-cn-beijing.aliyuncs.com";
    /**
     * Formats the date segment of object keys as eight digits: year, then month, then day.
     */
    private final SimpleDateFormat simpleDateFormat;
    private  static MyOSSUtils instance;
    OSS oss;
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from each creating one.
     */
    public static MyOSSUtils getInstance(){
        if (null==instance){
            synchronized (MyOSSUtils.class){
                if (null==instance){
                    instance=new MyOSSUtils();
                }
            }
        }
        return instance;
    }
    private MyOSSUtils() {
        simpleDateFormat=new SimpleDateFormat("yyyyMMdd");

    }

    /**
     * Refreshes the shared oss field from the application, which must be a BaseApplication or the
     * cast throws ClassCastException.
     */
    private void getOSs(Context context){
        oss = ((BaseApplication) context.getApplicationContext()).getOSs();
    }



    public void upImage(Context context,OssUpCallback ossUpCallback, String img_name, String filePath, String formMoudle){
        getOSs(context);
        Date date = new Date();
        // The date is captured once, so the key used for the upload and the key rebuilt for the
        // URL in onSuccess match even if the day changes mid-upload.
        date.setTime(System.currentTimeMillis());
        // The key is "Android/" + formMoudle + date + "/" + name, with no separator after
        // formMoudle. For example, formMoudle "user/" and name "a.jpg" give "Android/user/", then
        // the date digits, then "/a.jpg".
        PutObjectRequest put = new PutObjectRequest("k8s-tcjk-main", "Android/" + formMoudle + simpleDateFormat.format(date) + "/" + img_name, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                ossUpCallback.inProgress(currentSize,totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is presigned from the same key built above, not read from the result.
                ossUpCallback.successImg(oss.presignPublicObjectURL("k8s-tcjk-main", "Android/" + formMoudle + simpleDateFormat.format(date) + "/" + img_name));

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Failure is reported by passing null to the same method as success, so callers
                // must null-check the URL.
                ossUpCallback.successImg(null);
            }
        });
    }
    /**
     * Works like the path overload but uploads an in-memory byte array.
     */
    public void upImage(Context context, OssUpCallback ossUpCallback, String img_name, byte[] imgBytes,String formMoudle){
        getOSs(context);
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        PutObjectRequest put = new PutObjectRequest("k8s-tcjk-main", "Android/" + formMoudle + simpleDateFormat.format(date) + "/" + img_name, imgBytes);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                ossUpCallback.inProgress(currentSize,totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Like the path overload, this passes the presigned URL; it also shows a toast.
                ToastUtils.show(result.toString());
                Log.e("MyOSSUtils", "------getRequestId:" + result.getRequestId());
                ossUpCallback.successImg(oss.presignPublicObjectURL("k8s-tcjk-main", "Android/" + formMoudle + simpleDateFormat.format(date) + "/" + img_name));

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Shows the client exception's message when there is one, otherwise the service
                // exception's.
                ToastUtils.show(clientException != null ? clientException.getMessage() : serviceException.getMessage());
                ossUpCallback.successImg(null);
            }
        });
    }
    /**
     * Mirrors the image upload but reports through successVideo, with null on failure.
     */
    public void upVideo(Context context,OssUpCallback ossUpCallback, String video_name, String filePath, String formMoudle){
        getOSs(context);
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        PutObjectRequest put = new PutObjectRequest("k8s-tcjk-main", "Android/" + formMoudle + simpleDateFormat.format(date) + "/" + video_name, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                ossUpCallback.inProgress(currentSize,totalSize);
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                ossUpCallback.successVideo(oss.presignPublicObjectURL("k8s-tcjk-main", "Android/" + formMoudle + simpleDateFormat.format(date) + "/" + video_name));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                ossUpCallback.successVideo(null);
            }
        });
    }
    /**
     * Receives byte progress and the resulting URL; a null URL means the upload failed.
     */
    public interface OssUpCallback{
        void inProgress(long ossCurrent,long ossTotal);
        void successImg(String requestUploadImgUrl);
        void successVideo(String requestVideoUrl);
    }

    public Observable<PutObjectResult> upImages(Context context, List<FileImageEntity> fileImageEntityList, String formMoudle){
       // Without a callback, each image is uploaded with a blocking putObject.
       return upImages(context, fileImageEntityList, formMoudle,null);
    }
    public Observable<PutObjectResult> upImages(Context context, List<FileImageEntity> fileImageEntityList, String formMoudle,OssUpCallback callback) {
        getOSs(context);
        // One thread per available processor bounds how many images are copied, compressed and
        // uploaded at once; the pool is shut down in doFinally.
        ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        // flatMap merges the per-image streams, so results arrive in completion order rather than
        // list order. The outer subscribeOn runs the iteration and filter on the io scheduler, and
        // results are observed on the main thread.
        return Observable.fromIterable(fileImageEntityList)
                .filter(new Predicate<FileImageEntity>() {
                    @Override
                    public boolean test(FileImageEntity fileImageEntity) throws Exception {
                        // A source starting with "http" is already remote. Its target is set to
                        // the source and it is dropped from the stream, so it yields no emission.
                        if(fileImageEntity.getSource().startsWith("http")){
                            fileImageEntity.setTarget(fileImageEntity.getSource());
                            return false;
                        }
                        return true;
                    }
                }) //筛选，筛选出一组本地图
                .flatMap(item -> Observable
                        .just(item)
                        .map(image -> {
                            try {
                                String path = image.getSource();
                                // AndroidQ以后获取的path，将path转成/storage/emulated/0/Android/data/包名/files/tempImage
                                if (Build.VERSION.SDK_INT >= 29) {
                                    File file = new File(image.getSource());
                                    // The content is streamed through the content resolver into a
                                    // copy under the app's tempImage folder, and Luban is then
                                    // given that copy's path.
                                    File externalFilesDir = context.getExternalFilesDir("tempImage");
                                    String tempPath = externalFilesDir.getAbsolutePath() + File.separator + file.getName();
                                    File tempFile = new File(tempPath);
                                    InputStream is = context.getContentResolver().openInputStream(GlideUtils.INSTANCE.getImageContentUri(context,image.getSource()));
                                    FileOutputStream fos = new FileOutputStream(tempFile);
                                    byte[] buffer = new byte[1024];
                                    int byteCount = 0;
                                    if (is != null) {
                                        while ((byteCount = is.read(buffer)) != -1) {
                                            fos.write(buffer, 0, byteCount);
                                        }
                                    }
                                    is.close();
                                    fos.close();
                                    path = tempPath;
                                }
                                // get() compresses synchronously on the pool thread, and only the
                                // first file of the result is used.
                                List<File> files = Luban.with(context)
                                        .load(path)
                                        .get();
                                File file = files.get(0);

                                String compressedPath = file.getAbsolutePath();
                                Log.d("MyTest", "compressedPath=" + compressedPath);
                                PutObjectRequest put;
                                File compressedFile = new File(compressedPath);
                                // Uploads the compressed file when it exists, otherwise the
                                // uncompressed path. The key is formMoudle plus the entity's
                                // target, so target must already hold the remote name for local
                                // images.
                                if(compressedFile.exists()){
                                    put = new PutObjectRequest("k8s-tcjk-main", "Android/" + formMoudle + image.getTarget(), compressedPath);
                                }else{
                                    put = new PutObjectRequest("k8s-tcjk-main", "Android/" + formMoudle + image.getTarget(), path);
                                }
                                // With a callback, the outcome also reaches the callback, and the
                                // Observable emits the result once the upload has finished.
                                if(callback==null){
                                    // This blocking upload's result becomes the item emitted for
                                    // this image.
                                    return oss.putObject(put);

                                }else{
                                    // getResult() waits for the task to finish, so this branch
                                    // also blocks the pool thread while the callback receives the
                                    // presigned URL or null.
                                    return oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                        @Override
                                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                            callback.successImg(oss.presignPublicObjectURL("k8s-tcjk-main", "Android/" + formMoudle + image.getTarget()));

                                        }

                                        @Override
                                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                            callback.successImg(null);

                                        }
                                    }).getResult();
                                }
                            } catch (ClientException e) {
                                // Client and service errors are printed and the lambda returns
                                // null. Other exceptions, such as I/O errors from the copy, escape
                                // the lambda and end the stream with an error.
                                e.printStackTrace();
                            } catch (ServiceException e) {
                                e.printStackTrace();
                            }
                            return null;
                        })
                        .subscribeOn(Schedulers.from(executor)) //通过线程池，并行操作
                )
                .subscribeOn(Schedulers.io())
                .doFinally(() -> executor.shutdown())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns all the bytes; the stream is
     * left open for the caller to close.
     */
    public byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] bytes = new byte[1024];

        int len;

        while ((len = is.read(bytes)) != -1) {
            bos.write(bytes, 0, len);
        }

        return bos.toByteArray();
    }
}
