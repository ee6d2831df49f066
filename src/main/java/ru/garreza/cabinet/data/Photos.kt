/*
 * Turns an uploaded photo into JPEG bytes that fit MAX_OUTPUT. It reads the stream with a
 * MAX_INPUT cap, first decodes only the bounds to choose a power-of-two subsample, and then
 * decodes the pixels. It applies the EXIF orientation with a matrix and re-encodes the image at
 * falling quality until it fits. Every decoded bitmap is recycled before returning.
 */
package ru.garreza.cabinet.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlin.math.max

/** Приводит фото к JPEG не больше 800 000 байт с учётом EXIF-ориентации. */
object Photos {
    private const val MAX_INPUT = 20 * 1024 * 1024
    private const val MAX_EDGE = 1600
    private const val MAX_OUTPUT = 800_000

    fun normalize(input: InputStream): ByteArray {
        val raw = Backup.bounded(input, MAX_INPUT)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(raw, 0, raw.size, bounds)
        // A failed bounds probe leaves the width or height non-positive, and the area cap rejects
        // images over 100 million pixels before any pixels are decoded.
        require(bounds.outWidth > 0 && bounds.outHeight > 0 &&
            bounds.outWidth.toLong() * bounds.outHeight <= 100_000_000L) {
            "Не удалось прочитать фото или оно слишком большое"
        }
        var sample = 1
        // For a 4000×3000 photo, sample goes 1, 2, 4: 4000/2=2000 is still above 1600, but
        // 4000/4=1000 is not, so it decodes near 1000×750.
        while (max(bounds.outWidth, bounds.outHeight) / sample > MAX_EDGE) sample *= 2
        val bitmap = BitmapFactory.decodeByteArray(
            raw, 0, raw.size, BitmapFactory.Options().apply { inSampleSize = sample }
        ) ?: throw IllegalArgumentException("Формат фото не поддерживается")
        // Unreadable or missing EXIF falls back to normal orientation instead of failing the
        // upload.
        val orientation = runCatching {
            ExifInterface(ByteArrayInputStream(raw))
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply {
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> setRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> setRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> setRotate(270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> setScale(-1f, 1f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> setScale(1f, -1f)
                ExifInterface.ORIENTATION_TRANSPOSE -> { setRotate(90f); postScale(-1f, 1f) }
                ExifInterface.ORIENTATION_TRANSVERSE -> { setRotate(270f); postScale(-1f, 1f) }
            }
        }, true)
        try {
            var quality = 85
            while (true) {
                val output = ByteArrayOutputStream()
                rotated.compress(Bitmap.CompressFormat.JPEG, quality, output)
                val bytes = output.toByteArray()
                // Quality tries 85, 70, 55, 40 and 25; after 25 the next step would be 10, below
                // the floor, so the require throws if 25 is still too large.
                if (bytes.size <= MAX_OUTPUT || quality - 15 < 25) {
                    require(bytes.size <= MAX_OUTPUT) { "Не удалось уменьшить фото" }
                    return bytes
                }
                quality -= 15
            }
        } finally {
            // createBitmap can return the source itself when no transform applies, so recycling it
            // twice is avoided.
            if (rotated !== bitmap) rotated.recycle()
            bitmap.recycle()
        }
    }
}
