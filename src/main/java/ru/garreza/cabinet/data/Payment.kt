package ru.garreza.cabinet.data

/**
 * Платёж по записи: тип, назначение, способ оплаты и ссылка на исходный
 * платёж для возврата ([refundOf]).
 */
data class Payment(
    val id: String = newId(),
    val appointmentId: String,
    val amount: Long,
    val kind: String = "Оплата",
    val purpose: String = "Частичная оплата",
    val method: String = "Наличные",
    val occurredAt: Long,
    val refundOf: String? = null,
    val notes: String = ""
)
