/*
 * Opens the chosen file, passes its stream to backup.prepare and closes it afterwards; a file that
 * cannot be opened raises IllegalArgumentException.
 */
package ru.garreza.cabinet.ui

import android.net.Uri

import ru.garreza.cabinet.data.Backup

internal suspend fun CabinetModel.inspectBackupFile(uri: Uri): Backup.Prepared =
    application.contentResolver.openInputStream(uri)?.use { backup.prepare(it) }
        ?: throw IllegalArgumentException("Не удалось прочитать файл")
