/*
 * Reads a chosen image through Photos.normalize, closes the stream, and throws
 * IllegalArgumentException when the image cannot be opened.
 */
package ru.garreza.cabinet.ui

import android.net.Uri

import ru.garreza.cabinet.data.Photos

internal fun CabinetModel.readPhotoBytes(uri: Uri): ByteArray =
    application.contentResolver.openInputStream(uri)?.use { Photos.normalize(it) }
        ?: throw IllegalArgumentException("Не удалось прочитать фото")
