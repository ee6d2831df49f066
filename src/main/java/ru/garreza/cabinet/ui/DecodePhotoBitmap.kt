/*
 * Turns the image bytes of the photo held in Compose state into a bitmap.
 */
package ru.garreza.cabinet.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.State
import ru.garreza.cabinet.data.WorkPhoto

internal fun decodePhotoBitmap(photo: State<WorkPhoto?>): Bitmap? {
    val image = photo.value?.image ?: return null
    // decodeByteArray also returns null when the bytes are not a decodable image.
    return BitmapFactory.decodeByteArray(image, 0, image.size)
}
