/*
 * Confirms a pending appointment message by checking the stored appointment against the one shown,
 * then storing a receipt through the model's continuity component.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.ReminderPlan
import ru.garreza.cabinet.data.ReminderReceipt

// Reloads the appointment and records the receipt only if it is unchanged and still eligible.
internal suspend fun confirmAppointment(
    model: CabinetModel,
    original: Appointment,
    confirmKind: MutableState<String>,
    confirm: MutableState<Appointment?>,
) {
    val appointment = model.repo.dao.appointment(original.id)
    // If the record is gone, its start has moved or it is no longer eligible now, this throws
    // IllegalArgumentException. Nothing is stored and confirm stays set.
    require(appointment != null && appointment.start == original.start && ReminderPlan.eligible(appointment, System.currentTimeMillis())) { "Запись изменилась" }
    model.continuity.mark(ReminderReceipt("message:${confirmKind.value}:${original.id}:${original.start}", original.id, original.start, "message:${confirmKind.value}", System.currentTimeMillis()))
    confirm.value = null
}
