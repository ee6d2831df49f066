/*
 * Holds a day's occupied and free places; missing counts what the target still lacks.
 */
package ru.garreza.cabinet.domain

import ru.garreza.cabinet.data.Appointment

data class DayPlaces(val occupied: List<Appointment>, val free: List<FreePlace>, val target: Int) {
    val missing: Int get() = (target - occupied.size - free.size).coerceAtLeast(0)
}
