/*
 * Returns a click handler that opens the system share chooser with a plain-text invitation to a
 * repeat visit. The invitation names the client and the cabinet from preferences, and the cabinet
 * is left blank while the preferences are still null.
 */
package ru.garreza.cabinet.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import ru.garreza.cabinet.data.CabinetPreferences
import ru.garreza.cabinet.data.Client

@Suppress("FunctionName")
internal fun ShareInviteAction(
    context: Context,
    client: Client,
    model: CabinetModel,
    prefs: State<CabinetPreferences?>,
): () -> Unit = {
    try {
        context.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
                    Intent.EXTRA_TEXT,
                    "${client.name}, приглашаю вас на повторный визит в ${prefs.value?.cabinet ?: ""}. Подберём удобное время?",
                ),
                "Приглашение на повторную запись",
            ),
        )
    } catch (_: Exception) {
        // Any exception from startActivity, such as no app handling ACTION_SEND, becomes a status
        // message instead of a crash.
        model.message.value = "Не найдено приложение для отправки"
    }
}
