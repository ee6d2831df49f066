/*
 * Plain value record for one offered service: name, category, price, duration in minutes, archived
 * flag.
 */
package ru.garreza.cabinet.data

data class Service(
    val id: String = newId(),
    val name: String,
    val category: String = "Маникюр",
    val price: Long,
    val minutes: Int,
    val archived: Boolean = false
)
