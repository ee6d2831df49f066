/*
 * Writes the CSV text as UTF-8 into the chosen document, and mode "wt" truncates any old content
 * first.
 */
package ru.garreza.cabinet.ui

import android.net.Uri

suspend fun CabinetModel.writeCsv(uri: Uri, csv: String) {
    application.contentResolver.openOutputStream(uri, "wt")?.use {
        it.write(csv.toByteArray(Charsets.UTF_8))
    } ?: throw IllegalArgumentException("Не удалось открыть выбранный файл")
}
