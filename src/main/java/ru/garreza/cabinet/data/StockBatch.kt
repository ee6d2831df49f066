/*
 * Room entity for a stock batch tied to an appointment cycle, with an optional reversal time.
 */
package ru.garreza.cabinet.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index allows one batch per appointmentId and cycle pair.
 */
@Entity(tableName = "stock_batches", indices = [Index("appointmentId", "cycle", unique = true)])
data class StockBatch(
    @PrimaryKey val id: String, val appointmentId: String, val cycle: Int,
    val createdAt: Long, val reversedAt: Long? = null
)
