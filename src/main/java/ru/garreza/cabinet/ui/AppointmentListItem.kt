/*
 * Renders one appointment row as a card. It finds the appointment's client, converts the start to
 * local time in the given zone, and builds the outgoing message text. The wording of that text
 * follows the currently selected message kind. The card body comes from ContinuityCardContent,
 * which receives the message and the shared states for message kind, confirmation kind and the
 * appointment awaiting confirmation.
 */
package ru.garreza.cabinet.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import java.time.ZoneId
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.CabinetPreferences
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.ReminderReceipt
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.timeFormat

internal class AppointmentListItem(
    private val items: List<Appointment>,
    private val clients: List<Client>,
    private val zone: ZoneId,
    private val messageKind: MutableState<String>,
    private val prefs: State<CabinetPreferences?>,
    private val context: Context,
    private val model: CabinetModel,
    private val busy: Boolean,
    private val confirmKind: MutableState<String>,
    private val messages: State<List<ReminderReceipt>>,
    private val confirm: MutableState<Appointment?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val appointment = items[index]
        // This is a linear search by id. When no client matches, client is null and the message
        // starts with an empty name.
        val client = clients.firstOrNull { it.id == appointment.clientId }
        val time = localTime(appointment.start, zone)
        // Only the two exact kind strings change the wording. Any other value, including an empty
        // one, gives the reminder phrasing.
        val text = when (messageKind.value) {
            "Подтверждение" -> "подтверждаю вашу запись"
            "Перенос" -> "ваша запись перенесена"
            else -> "напоминаю о записи"
        }
        // A null prefs value leaves the cabinet part empty, so that sentence reduces to ". ."
        // between the time and the closing request.
        val message = "${client?.name.orEmpty()}, $text на ${time.format(dateFormat)} в ${time.format(timeFormat)}. ${prefs.value?.cabinet.orEmpty()}. Пожалуйста, подтвердите визит."
        Card(
            Modifier.fillMaxWidth(),
            content = ContinuityCardContent(busy, messages, appointment, client, messageKind, context, message, model, time, confirmKind, confirm),
        )
    }
}
