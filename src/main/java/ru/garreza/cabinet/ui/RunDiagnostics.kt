package ru.garreza.cabinet.ui

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * Собирает копию только в памяти, проверяет её повторным чтением и возвращает краткий итог.
 */
suspend fun CabinetModel.runDiagnostics(): String {
    // The whole copy stays in memory; nothing goes to storage.
    val output = ByteArrayOutputStream().also { backup.write(it) }
    // Reading back the same bytes tests the write-read round trip.
    val prepared = backup.prepare(ByteArrayInputStream(output.toByteArray()))
    return "Проверка пройдена: целостность базы, связанные записи, формирование и чтение копии.\n" + "Клиентов: ${prepared.clients}; записей: ${prepared.visits}; фото: ${prepared.photos}.\n" + "Рабочие данные не изменены."
}
