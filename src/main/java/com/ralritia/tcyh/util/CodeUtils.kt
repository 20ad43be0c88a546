package com.ralritia.tcyh.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * QR codes for the invite and share cards.
 */
object CodeUtils {

    /**
     * Encodes content as a black-on-white QR code of width x height pixels; a logo, when given, is
     * drawn in the middle at a fifth of the width (error correction H keeps the code readable).
     * Returns null when the content cannot be encoded.
     */
    fun createImage(content: String, width: Int, height: Int, logo: Bitmap?): Bitmap? {
        if (content.isEmpty() || width <= 0 || height <= 0) return null
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        } catch (e: WriterException) {
            return null
        }
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        if (logo != null) {
            val size = width / 5
            val left = (width - size) / 2
            val top = (height - size) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, top, left + size, top + size), null)
        }
        return bitmap
    }
}
