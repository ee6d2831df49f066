/*
 * Keeps the app settings in a table keyed by id, which defaults to 1; lead and dailyClients
 * default to 60 and 4.
 */
package ru.garreza.cabinet.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "preferences") data class CabinetPreferences(@PrimaryKey val id: Int = 1,
    val zone: String = "Europe/Moscow", val dark: Boolean = false, val master: String = "",
    val cabinet: String = "Кабинет мастера", val reminders: Boolean = false, val lead: Int = 60,
    val dailyClients: Int = 4, val waitAlerts: Boolean = true)
