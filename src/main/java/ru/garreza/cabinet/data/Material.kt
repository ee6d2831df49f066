package ru.garreza.cabinet.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Расходный материал. */
@Entity
data class Material(
    @PrimaryKey val id: String = newId(),
    val name: String,
    val category: String = "Расходные материалы",
    val unit: String = "мл",
    val minimum: Long = 0,
    val archived: Boolean = false,
    val revision: Int = 0,
)
