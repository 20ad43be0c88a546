package com.example.photopicker.ui

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.photopicker.ImagePicker
import com.example.photopicker.R
import com.example.photopicker.bean.ImageItem
import com.example.photopicker.util.ProviderUtil
import com.example.photopicker.view.GridSpacingItemDecoration
import com.example.photopicker.view.SuperCheckBox
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The image picker: a grid of the device's images (MediaStore, newest first) behind a camera cell.
 * In single mode a tap picks the image; in multi mode taps check up to the limit and the header
 * button hands them over. With KEY_IS_CROP the picked image is first cut to the KEY_OUT_X :
 * KEY_OUT_Y shape at that size and saved as a new file, whose path also goes under "image_path".
 * The answer is ImagePicker.RESULT_CODE_ITEMS with the ImageItems under EXTRA_RESULT_ITEMS; a
 * cancel answers RESULT_CANCELED without data.
 */
class ImageGridActivity : BaseActivity() {

    companion object {
        const val KEY_IS_CROP = "KEY_IS_CROP"
        const val KEY_OUT_X = "KEY_OUT_X"
        const val KEY_OUT_Y = "KEY_OUT_Y"
        const val KEY_TIP = "KEY_TIP"
        const val KEY_MULTI_MODE = "multimode"
        const val KEY_NEED_TAKE = "isNeedTake"
        const val KEY_IMAGE_PATH = "image_path"
        private const val REQUEST_CODE_TAKE = 1
        private const val SPAN_COUNT = 4
        private const val MAX_DECODE_SIDE = 2048
    }

    private val images = ArrayList<ImageItem>()
    private val selected = ArrayList<ImageItem>()
    private var isCrop = false
    private var multiMode = false
    private var limit = 1
    private var cellSize = 0
    private var takeFile: File? = null
    private val adapter = GridAdapter()

    override fun setContentLayoutId() = R.layout.activity_image_grid

    override fun initView() {
        val picker = ImagePicker.getInstance()
        isCrop = intent.getBooleanExtra(KEY_IS_CROP, picker.isCrop)
        limit = if (isCrop) 1 else maxOf(1, picker.selectLimit)
        multiMode = limit > 1 && (picker.isMultiMode || intent.getBooleanExtra(KEY_MULTI_MODE, false))
        setTitleText(getString(R.string.ip_select_image))
        val tip = findViewById<TextView>(R.id.tv_tip)
        tip.text = intent.getStringExtra(KEY_TIP)
        tip.visibility = if (tip.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.right_title).setOnClickListener {
            if (selected.isNotEmpty()) finishWith(ArrayList(selected), null)
        }
        images.addAll(queryImages())
        val spacing = (2 * resources.displayMetrics.density).toInt()
        cellSize = (resources.displayMetrics.widthPixels - spacing * (SPAN_COUNT - 1)) / SPAN_COUNT
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        recycler.addItemDecoration(GridSpacingItemDecoration(SPAN_COUNT, spacing, false))
        recycler.adapter = adapter
        refreshDone()
        if (intent.getBooleanExtra(KEY_NEED_TAKE, false)) takePicture()
    }

    private fun queryImages(): List<ImageItem> {
        val table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val columns = arrayOf(
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED
        )
        val list = ArrayList<ImageItem>()
        try {
            contentResolver.query(table, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")
                ?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(1) ?: continue
                        val uri = ContentUris.withAppendedId(table, cursor.getLong(0))
                        list.add(ImageItem(path, cursor.getLong(2), cursor.getLong(3), uri))
                    }
                }
        } catch (e: SecurityException) {
            // Without the storage permission the grid offers the camera only.
            e.printStackTrace()
        }
        return list
    }

    private fun pick(item: ImageItem) {
        if (!multiMode) {
            if (isCrop) crop(item) else finishWith(arrayListOf(item), null)
            return
        }
        val checked = selected.firstOrNull { it.path == item.path }
        when {
            checked != null -> selected.remove(checked)
            selected.size >= limit -> {
                Toast.makeText(this, getString(R.string.ip_select_limit, limit), Toast.LENGTH_SHORT).show()
                return
            }
            else -> selected.add(item)
        }
        adapter.notifyDataSetChanged()
        refreshDone()
    }

    private fun refreshDone() {
        val done = findViewById<TextView>(R.id.right_title)
        done.visibility = if (multiMode) View.VISIBLE else View.GONE
        done.text = getString(R.string.ip_complete_count, selected.size, limit)
        done.isEnabled = selected.isNotEmpty()
    }

    private fun finishWith(items: ArrayList<ImageItem>, imagePath: String?) {
        val data = Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items)
        if (imagePath != null) data.putExtra(KEY_IMAGE_PATH, imagePath)
        setResult(ImagePicker.RESULT_CODE_ITEMS, data)
        finish()
    }

    /**
     * Cuts the largest centred part of the KEY_OUT_X : KEY_OUT_Y shape out of the image, scales it
     * to that size and saves it as a JPEG in the cache folder. Without both sizes the whole image is
     * kept.
     */
    private fun crop(item: ImageItem) {
        val outX = intent.getIntExtra(KEY_OUT_X, 0)
        val outY = intent.getIntExtra(KEY_OUT_Y, 0)
        val source = decode(item)
        if (source == null) {
            Toast.makeText(this, R.string.ip_image_unreadable, Toast.LENGTH_SHORT).show()
            return
        }
        var width = source.width
        var height = source.height
        if (outX > 0 && outY > 0) {
            if (width.toLong() * outY > height.toLong() * outX) width = height * outX / outY
            else height = width * outY / outX
        }
        var bitmap = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        if (outX > 0 && outY > 0) bitmap = Bitmap.createScaledBitmap(bitmap, outX, outY, true)
        val file = File(cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val cropped = ImageItem(file.absolutePath, file.length(), System.currentTimeMillis() / 1000)
        finishWith(arrayListOf(cropped), file.absolutePath)
    }

    /**
     * Decodes the image at most MAX_DECODE_SIDE pixels on its longer side; null if unreadable. The
     * file is read by its path, or through MediaStore where the path is not readable (Android 10).
     */
    private fun decode(item: ImageItem): Bitmap? {
        val file = File(item.path)
        val uri = item.uri
        val open = { if (uri != null && !file.canRead()) contentResolver.openInputStream(uri) else FileInputStream(file) }
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIDE) sample *= 2
            open()?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Starts the camera on a new file in the app's pictures folder, shared through the FileProvider.
     */
    private fun takePicture() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) == null) {
            Toast.makeText(this, R.string.ip_no_camera, Toast.LENGTH_SHORT).show()
            return
        }
        val folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(filesDir, "Pictures")
        val file = ImagePicker.createFile(folder, "IMG_", ".jpg")
        takeFile = file
        val uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CODE_TAKE)
    }

    /**
     * A new photo joins the grid at the top and is picked as if tapped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = takeFile
        if (requestCode != REQUEST_CODE_TAKE || resultCode != Activity.RESULT_OK || file == null || !file.exists()) return
        val item = ImageItem(file.absolutePath, file.length(), System.currentTimeMillis() / 1000)
        images.add(0, item)
        adapter.notifyDataSetChanged()
        pick(item)
    }

    private inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = images.size + 1

        override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 0) R.layout.adapter_camera_item else R.layout.image_list
            val view = layoutInflater.inflate(layout, parent, false)
            view.layoutParams.height = cellSize
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            if (position == 0) {
                view.setOnClickListener { takePicture() }
                return
            }
            val item = images[position - 1]
            val thumb = view.findViewById<ImageView>(R.id.iv_thumb)
            Glide.with(this@ImageGridActivity).load(item.uri ?: File(item.path)).centerCrop().into(thumb)
            val checked = selected.any { it.path == item.path }
            view.findViewById<SuperCheckBox>(R.id.cb_check).isChecked = checked
            view.findViewById<View>(R.id.checkView).visibility = if (multiMode) View.VISIBLE else View.GONE
            // Once the limit is reached the images that can no longer be checked are dimmed.
            view.findViewById<View>(R.id.mask).visibility =
                if (multiMode && !checked && selected.size >= limit) View.VISIBLE else View.GONE
            view.setOnClickListener { pick(item) }
        }
    }
}
