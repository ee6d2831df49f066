/*
 * Checks consent and that the client exists, reads the photo off the main thread, then stores it
 * with a trimmed caption through continuity.
 */
package ru.garreza.cabinet.ui

import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.garreza.cabinet.data.WorkPhoto

internal suspend fun CabinetModel.addPhoto(consent: Boolean, clientId: String, caption: String, uri: Uri) {
    require(consent) { "Отметьте разрешение клиента на сохранение фото" }
    // requireNotNull throws IllegalArgumentException with this text when no client with this id is
    // found.
    requireNotNull(repo.dao.client(clientId)) { "Сначала сохраните клиента" }
    // Reading and normalizing the file run on the IO dispatcher.
    val bytes = withContext(Dispatchers.IO) { readPhotoBytes(uri) }
    continuity.add(
        WorkPhoto(
            clientId = clientId,
            caption = caption.trim().take(500),
            consentAt = System.currentTimeMillis(),
            image = bytes,
            createdAt = System.currentTimeMillis(),
        ),
    )
}
