/*
 * Describes one requested stock operation; callers must give id, materialId, kind and quantity,
 * and the other fields have defaults.
 */
package ru.garreza.cabinet.data

data class StockCommand(
    val id: String,
    val materialId: String,
    val kind: String,
    val quantity: Long,
    val value: Long = 0,
    val notes: String = "",
    val paid: Boolean = false,
    val method: String = "Наличные"
)
