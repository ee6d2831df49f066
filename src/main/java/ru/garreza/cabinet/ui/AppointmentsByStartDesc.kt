/*
 * Comparator that orders appointments by start time, latest first.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Appointment

private val appointmentsByStartDesc =
    compareByDescending<Appointment> { it.start }
