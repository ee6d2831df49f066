/*
 * Room entity for one waiting-list request by a client for a service between two dates, with a
 * status, an optional linked appointment and a revision counter for edit conflict checks.
 */
package ru.garreza.cabinet.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class WaitingEntry(
    @PrimaryKey val id: String = newId(),
    val clientId: String,
    val serviceId: String,
    val fromDate: String,
    val toDate: String,
    val earliest: Int = 0,
    val latest: Int = 1439,
    val minutes: Int = 60,
    val buffer: Int = 15,
    val notes: String = "",
    val status: String = "Ожидает",
    val createdAt: Long = System.currentTimeMillis(),
    val appointmentId: String? = null,
    val notifiedStart: Long? = null,
    val revision: Int = 0,
)
