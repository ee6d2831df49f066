package ru.garreza.cabinet.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Расход кабинета; у отменённого расхода заполнены время и причина отмены. */
@Entity
data class Expense(
    @PrimaryKey val id: String = newId(),
    val category: String,
    val amount: Long,
    val method: String,
    val occurredAt: Long,
    val notes: String = "",
    val voidedAt: Long? = null,
    val voidReason: String = "",
)
