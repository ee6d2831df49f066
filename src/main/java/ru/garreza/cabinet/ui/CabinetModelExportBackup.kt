package ru.garreza.cabinet.ui

import android.net.Uri

/**
 * A null output stream throws IllegalArgumentException, so the user sees the file message.
 */
internal suspend fun CabinetModel.exportBackupFile(uri: Uri) {
    // "wt" truncates an existing file before writing
    application.contentResolver.openOutputStream(uri, "wt")?.use { backup.write(it) }
        ?: throw IllegalArgumentException("Не удалось открыть файл")
}
