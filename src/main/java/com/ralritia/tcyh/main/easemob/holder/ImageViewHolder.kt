/*
 * Binds an image chat message into a RecyclerView row. It picks the best local or remote image
 * source, sizes and scales it with Glide, and wires tap-to-preview and long-press recall. Sent
 * messages get a status callback that re-renders the row on progress, success and error. Received
 * messages get one that refreshes the whole message list on success and re-renders this row on
 * progress or error. boundMsgId, set in initData, lets a late receive callback skip a row that has
 * been reused for another message.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.UriUtils
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.easemob.EaseChatMessageLayout
import com.ralritia.tcyh.main.easemob.image.ImageLoadingDialog
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity
import java.io.File
import org.jetbrains.anko.runOnUiThread

/**
 * 图片
 */
class ImageViewHolder(itemView: View, recyclerView: RecyclerView? = null) : EaseCommonViewHolder(itemView, recyclerView) {
    var imageView: ImageView = itemView.findViewById(R.id.image)
    /**
     * Id of the message this holder currently shows. updataReceive compares against it so that a
     * callback for an earlier message, arriving after the view was reused, does not redraw this
     * row.
     */
    private var boundMsgId: String? = null

    override fun sendMessageData(context: Context, message: EMMessage) {
        // These callbacks may arrive off the main thread, so each one goes through updataSend,
        // which posts updateMessage to the UI thread.
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {

                updataSend(message)
            }

            override fun onError(code: Int, error: String) {

                updataSend(message)
            }

            override fun onProgress(progress: Int, status: String) {

                updataSend(message)
            }
        })
        // Draws the current status right away, before any callback fires.
        updateMessage(message)
    }

    override fun receviceData(message: EMMessage) {
        updateMessage(message)
        // On success the entire list is refreshed rather than this row alone. If myContext is
        // neither chat screen, nothing is refreshed.
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {

                itemView.context.runOnUiThread {
                    if (myContext is ChatMessageActivity) {
                        (myContext as ChatMessageActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                    }
                    if (myContext is ChatGroupMessageActivity) {
                        (myContext as ChatGroupMessageActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                    }
                }

            }

            override fun onProgress(progress: Int, status: String?) {

                updataReceive(message)
            }

            override fun onError(code: Int, error: String?) {

                updataReceive(message)
            }
        })

        // The message is acknowledged as read as soon as it is bound as a received item.
        EMClient.getInstance().chatManager()
            .ackMessageRead(message.from, message.msgId)
    }

    private fun updataSend(message: EMMessage) {

        itemView.context.runOnUiThread { updateMessage(message) }
    }

    internal fun updataReceive(message: EMMessage) {

        itemView.context.runOnUiThread {
            // The holder may now show a different message, and drawing this one would put the
            // wrong image in the reused row.
            if (message.msgId != boundMsgId) return@runOnUiThread
            updateMessage(message)
            val messageBody = message.body as EMImageMessageBody
            // The image is redrawn only once the thumbnail download reports SUCCESSED, since
            // before that the thumbnail file may not exist.
            if (messageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                showImageView(message)
            }
        }
    }

    override fun initData(context: Context, message: EMMessage) {
        super.initData(context, message)
        boundMsgId = message.msgId

        val messageBody = message.body as EMImageMessageBody
        showImageView(message)
        // Builds a one-item list for the previewer. A sent message whose local file exists opens
        // the preview directly. Otherwise a sent message uses the thumbnail URL, or remoteUrl when
        // that is null or empty. A received message retries a failed thumbnail download and uses
        // remoteUrl.
        imageView.singleClick({
            val arrayList = arrayListOf<String>()
            if (message.direct() == EMMessage.Direct.SEND) {
                val filePath: String? = UriUtils.getFilePath(context, messageBody.localUri)
                if (!filePath.isNullOrEmpty() && File(filePath).exists()) {
                    arrayList.add(filePath)
                    ImagesPreviewActivity.start(context as Activity, 0, false, arrayList)
                    return@singleClick
                } else {
                    val thumbnailUrl = messageBody.thumbnailUrl
                    arrayList.add(if (thumbnailUrl.isNullOrEmpty()) messageBody.remoteUrl else thumbnailUrl)
                }
            } else {
                if (messageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    EMClient.getInstance().chatManager().downloadThumbnail(message)
                }
                arrayList.add(messageBody.remoteUrl)
            }
            if (arrayList.isNotEmpty()) {
                // ImageLoadingDialog loads the first entry, and the preview opens only if that
                // load reports success. Otherwise a failure toast is shown. The context must be a
                // FragmentActivity for the cast to succeed.
                ImageLoadingDialog(arrayList[0]) { success ->
                    if (success) {
                        ImagesPreviewActivity.start(context as Activity, 0, false, arrayList)
                    } else {
                        ToastUtils.setView(R.layout.layout_toast_show_fail)
                        ToastUtils.show("加载失败")
                    }

                }.show((context as FragmentActivity).supportFragmentManager, "ImageLoadingDialog")
            }
        })
        // Returning true consumes every long press, but only sent messages offer the recall
        // option.
        imageView.setOnLongClickListener {
            if (message.direct() == EMMessage.Direct.SEND) {
                showPop(imageView, arrayOf("撤回"))
            }
            true
        }

    }


    /**
     * Sources are tried in order: the local thumbnail file, the original local file, then the
     * remote thumbnail URL. If none is available, nothing is loaded. When the body's width or
     * height is 0, the file's bounds are read so the aspect-ratio logic still has dimensions.
     * Passing 0, 0 makes the next method fall back to the body's own dimensions.
     */
    private fun showImageView(message: EMMessage) {
        val messageBody = message.body as EMImageMessageBody

        if (UriUtils.isFileExistByUri(itemView.context, messageBody.thumbnailLocalUri())) {
            val filePath = UriUtils.getFilePath(itemView.context, messageBody.thumbnailLocalUri())
            if (messageBody.width == 0 || messageBody.height == 0) {
                val picture = getPicture(filePath)
                showImageView(filePath, message, picture.width, picture.height)
            } else {
                showImageView(filePath, message, 0, 0)
            }
        } else if (UriUtils.isFileExistByUri(itemView.context, messageBody.localUri)) {
            val filePath = UriUtils.getFilePath(itemView.context, messageBody.localUri)
            if (messageBody.width == 0 || messageBody.height == 0) {
                val picture = getPicture(filePath)
                showImageView(filePath, message, picture.width, picture.height)
            } else {
                showImageView(filePath, message, 0, 0)
            }
        } else if (!TextUtils.isEmpty(messageBody.thumbnailUrl)) {
            val thumbnailUrl = messageBody.thumbnailUrl
            showImageView(thumbnailUrl, message, 0, 0)
        }
    }

    /**
     * Targets a 400x400 box. When the longer side is at least three times the shorter, the cap on
     * the shorter side drops to 160 and the image is center-cropped. For example, 1200x300 gives a
     * ratio of 4, so the override is 400x160 with CENTER_CROP. 800x600 gives 1.33, so it stays
     * 400x400 with FIT_CENTER. A zero dimension leaves scaleValue at 1.
     */
    private fun showImageView(path: String, message: EMMessage, _width: Int, _height: Int) {

        val width: Int
        val height: Int
        var maxWidth = 400
        var maxHeight = 400
        var scaleValue = 1.0f

        val messageBody = message.body as EMImageMessageBody

        width = if (_width == 0) messageBody.width else _width
        height = if (_height == 0) messageBody.height else _height
        if (width != 0 && height != 0) {
            if (width > height) {
                scaleValue = width * 1.0f / height
                if (scaleValue >= 3) {
                    maxHeight = 160
                }
            } else {
                scaleValue = height * 1.0f / width
                if (scaleValue >= 3) {
                    maxWidth = 160
                }
            }
        }
        // very long or very tall images are cropped, the rest fit inside the view
        if (scaleValue >= 3) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // The same default picture serves as both placeholder and error image.
        Glide.with(imageView).load(path)
                .placeholder(R.mipmap.ic_default_pictrue)
                .error(R.mipmap.ic_default_pictrue)
                .override(maxWidth, maxHeight)
                .into(imageView)
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the image header into outWidth and outHeight,
     * without allocating a bitmap. If an exception is thrown, both values stay 0.
     */
    private fun getPicture(path: String): Picture {
        var options: BitmapFactory.Options? = null
        var width = 0
        var height = 0
        try {
            options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
                    width = options.outWidth
                    height = options.outHeight
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Picture(width, height)
    }

    /**
     * Width and height pair returned by getPicture.
     */
    data class Picture(var width: Int, var height: Int)
}
