package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Appointment

// Orders appointments by start time, latest first.
class StartDescendingComparator : Comparator<Appointment> {
        /**
         * Swapping the arguments gives latest-first order; equal starts compare as 0.
         */
        override fun compare(first: Appointment, second: Appointment): Int = compareValues(second.start, first.start)
    }
