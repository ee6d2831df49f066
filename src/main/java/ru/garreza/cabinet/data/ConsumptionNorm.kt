/*
 * Room entity whose composite key allows one quantity per service and material pair.
 */
package ru.garreza.cabinet.data

import androidx.room.Entity

@Entity(tableName = "consumption_norms", primaryKeys = ["serviceId", "materialId"])
data class ConsumptionNorm(
    val serviceId: String,
    val materialId: String,
    val quantity: Long
)
