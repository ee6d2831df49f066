package ru.garreza.cabinet.data

/** Отметка отправленного напоминания. */
data class ReminderReceipt(
    val token: String,
    val appointmentId: String,
    val start: Long,
    val kind: String,
    val createdAt: Long
)
