/*
 * Plain value record of app settings, each field with a default: time zone, theme, names, daily
 * clients.
 */
package ru.garreza.cabinet.data

data class Settings(
    val zone: String = "Europe/Moscow",
    val dark: Boolean = false,
    val master: String = "",
    val cabinet: String = "Кабинет мастера",
    val dailyClients: Int = 4
)
