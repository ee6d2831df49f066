/*
 * Room entity overriding working hours for one date; times are minutes from midnight, so 13 * 60 =
 * 780 means 13:00.
 */
package ru.garreza.cabinet.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "day_exceptions")
data class DayException(
    @PrimaryKey val date: String,
    val enabled: Boolean = false,
    val open: Int = 9 * 60,
    val close: Int = 18 * 60,
    val breakStart: Int = 13 * 60,
    val breakEnd: Int = 14 * 60
)
