/*
 * Stores one booked visit; its end is start plus minutes and buffer in milliseconds, so 60 minutes
 * plus 15 ends 4,500,000 ms later.
 */
package ru.garreza.cabinet.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity data class Appointment(
    @PrimaryKey val id: String = newId(), val clientId: String, val start: Long,
    val minutes: Int, val buffer: Int = 15, val price: Long,
    val status: String = "Запланирована", val notes: String = "",
    /** Версия записи. */
    val revision: Int = 0,
    /** Момент фиксации выполнения. */
    val completedAt: Long? = null,
) { val end get() = start + (minutes + buffer) * 60_000L }
