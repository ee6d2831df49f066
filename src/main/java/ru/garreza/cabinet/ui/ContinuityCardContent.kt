/*
 * Returns the body of an appointment card as a composable lambda with a column receiver. The card
 * shows the client, the date and time, whether sending was marked by hand, and two buttons that
 * are disabled while busy. The share button sends the prepared text, and the mark button only
 * records which appointment and kind await confirmation. Both button handlers are remembered so
 * that recomposition reuses them. A null client shows an empty name.
 */
package ru.garreza.cabinet.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.ZonedDateTime
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.ReminderReceipt
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.timeFormat

@Suppress("FunctionName")
internal fun ContinuityCardContent(
    busy: Boolean,
    messages: State<List<ReminderReceipt>>,
    appointment: Appointment,
    client: Client?,
    messageKind: MutableState<String>,
    context: Context,
    text: String,
    model: CabinetModel,
    time: ZonedDateTime,
    confirmKind: MutableState<String>,
    confirm: MutableState<Appointment?>,
): @Composable (ColumnScope.() -> Unit) = @Composable {
    Column(Modifier.padding(12.dp)) {
        Text("${client?.name ?: ""} \u00B7 ${time.format(dateFormat)} ${time.format(timeFormat)}")

        // A receipt counts only if its id, start and kind all match. If messageKind is "x", the
        // kind must be "message:x", so a receipt saved before the appointment was moved to a new
        // start no longer counts.
        Text(if (messages.value.any { it.appointmentId == appointment.id && it.start == appointment.start && it.kind == "message:${messageKind.value}" }) "Отправка отмечена вручную" else "Отправка не отмечена")

        // The handler is rebuilt only when context, text or model change.
        TextButton(remember(context, text, model) { ShareTextAction(context, text, model) }, enabled = !busy) {
            Text("Открыть месседжер")
        }

        // messageKind is passed as state, so its value is read at click time, not when the handler
        // is built.
        TextButton(remember(confirmKind, messageKind, appointment) { MarkSentAction(appointment, messageKind, confirmKind, confirm) }, enabled = !busy) {
            Text("Отметить отправку вручную")
        }
    }
}
