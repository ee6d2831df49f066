package ru.garreza.cabinet.data

/** Снимок визитов, строк услуг, платежей и расходов. */
data class Ledger(
    val visits: List<Appointment> = emptyList(),
    val lines: List<AppointmentService> = emptyList(),
    val payments: List<Payment> = emptyList(),
    val expenses: List<Expense> = emptyList(),
)
