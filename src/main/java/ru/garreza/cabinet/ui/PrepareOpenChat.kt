package ru.garreza.cabinet.ui

import android.content.Intent
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.ReminderPlan

/**
 * Opens the messenger with the text while the visit is still due at the same start. It starts
 * from the application, so the chooser gets a task of its own.
 */
internal suspend fun prepareOpenChat(model: CabinetModel, appointment: Appointment, text: String) {
    val current = model.repo.dao.appointment(appointment.id)
    require(current != null && current.start == appointment.start && ReminderPlan.eligible(current, System.currentTimeMillis())) { "Запись изменилась" }
    model.application.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), "Отправить напоминание")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}
