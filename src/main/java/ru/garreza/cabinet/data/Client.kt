/*
 * Room entity for the clients table, with a random UUID id by default and indexes on phoneKey and
 * name for lookups.
 */
package ru.garreza.cabinet.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "clients", indices = [Index("phoneKey"), Index("name")])
data class Client(
    @PrimaryKey val id: String = newId(),
    val name: String,
    val phone: String = "",
    val phoneKey: String = "",
    val messenger: String = "",
    val birthday: String = "",
    val notes: String = "",
    val archived: Boolean = false
)
