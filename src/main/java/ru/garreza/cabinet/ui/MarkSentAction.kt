/*
 * Returns a click handler that copies the current message kind into confirmKind and sets confirm
 * to the appointment; it sends nothing and writes no receipt.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.Appointment

@Suppress("FunctionName")
internal fun MarkSentAction(
    appointment: Appointment,
    messageKind: MutableState<String>,
    confirmKind: MutableState<String>,
    confirm: MutableState<Appointment?>,
): () -> Unit = {
    confirmKind.value = messageKind.value
    confirm.value = appointment
}
