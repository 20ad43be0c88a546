package com.ralritia.tcyh.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.example.photopicker.util.ProviderUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shares images and files straight to the share screen of WeChat (chat or Moments) or QQ with a
 * system share intent, which, unlike the share SDK, takes several images at once. Each method
 * returns false when the images cannot be written or the app's share screen cannot be opened.
 */
public class ShareManagerUtil {

    public static boolean shareSingleImage(Activity activity, Bitmap bitmap, SHARE_MEDIA platform) {
        return setShareImage(activity, Collections.singletonList(bitmap), platform);
    }

    /**
     * The bitmaps are written as PNG files to the folder "share" of the app's files, which the
     * FileProvider hands out.
     */
    public static boolean setShareImage(Activity activity, List<Bitmap> bitmapList, SHARE_MEDIA platform) {
        File dir = new File(activity.getFilesDir(), "share");
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < bitmapList.size(); i++) {
            File file = new File(dir, "share_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmapList.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return false;
            }
            files.add(file);
        }
        return share(activity, files, "image/*", platform);
    }

    public static boolean shareSingleFile(Activity activity, File file, SHARE_MEDIA platform) {
        return shareFiles(activity, Collections.singletonList(file), platform);
    }

    public static boolean shareFiles(Activity activity, List<File> files, SHARE_MEDIA platform) {
        return share(activity, files, "*/*", platform);
    }

    private static boolean share(Activity activity, List<File> files, String type, SHARE_MEDIA platform) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(activity, ProviderUtil.getFileProviderName(activity), file));
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        switch (platform) {
            case WEIXIN_CIRCLE:
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                break;
            case WEIXIN:
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                break;
            default:
                intent.setPackage("com.tencent.mobileqq");
                break;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
