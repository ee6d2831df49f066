/*
 * Records one stock movement with its time; unlike StockCommand, value and requestHash have no
 * default.
 */
package ru.garreza.cabinet.data

/**
 * batchId, reversalOf and expenseId stay null unless a caller supplies them.
 */
data class StockMovement(
    val id: String,
    val materialId: String,
    val kind: String,
    val quantity: Long,
    val value: Long,
    val occurredAt: Long,
    val notes: String = "",
    val batchId: String? = null,
    val reversalOf: String? = null,
    val expenseId: String? = null,
    val requestHash: String
)
