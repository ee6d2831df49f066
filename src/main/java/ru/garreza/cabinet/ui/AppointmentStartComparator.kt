/*
 * Sorts appointments by start in ascending order; compareValues puts a null start first.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Appointment

internal val appointmentStartComparator: Comparator<Appointment> =
    Comparator { a, b -> compareValues(a.start, b.start) }
