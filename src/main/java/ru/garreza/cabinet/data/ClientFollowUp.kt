/*
 * Room entity keyed by clientId, so each client has at most one follow-up.
 */
package ru.garreza.cabinet.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "client_follow_ups")
data class ClientFollowUp(
    @PrimaryKey val clientId: String,
    val date: String,
    val sentAt: Long? = null
)
