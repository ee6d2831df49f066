/*
 * Returns a click handler that offers the given reminder text as plain text through the system
 * share chooser.
 */
package ru.garreza.cabinet.ui

import android.content.Context
import android.content.Intent

@Suppress("FunctionName")
internal fun ShareTextAction(
    context: Context,
    text: String,
    model: CabinetModel,
): () -> Unit = {
    try {
        context.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text),
                "Отправить напоминание",
            ),
        )
    } catch (_: Exception) {
        // A failure to start the chooser is shown through model.message instead of being thrown.
        model.message.value = "Не найдено приложение для отправки"
    }
}
