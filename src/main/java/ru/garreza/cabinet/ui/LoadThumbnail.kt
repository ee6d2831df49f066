/*
 * Fetches the full photo for a PhotoInfo id and decodes a reduced bitmap from it, giving null when
 * the photo or its bytes are absent.
 */
package ru.garreza.cabinet.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import ru.garreza.cabinet.data.PhotoInfo

internal suspend fun loadThumbnail(model: CabinetModel, p: PhotoInfo): Bitmap? {
    val full = model.continuity.photo(p.id) ?: return null
    return full.image?.let {
        // inSampleSize 4 keeps one pixel in four per side, so a 4000×3000 image decodes to
        // 1000×750 and uses a sixteenth of the memory.
        BitmapFactory.decodeByteArray(it, 0, it.size, BitmapFactory.Options().apply { inSampleSize = 4 })
    }
}
