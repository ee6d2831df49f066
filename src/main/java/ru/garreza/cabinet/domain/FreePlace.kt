package ru.garreza.cabinet.domain

/** A free place of a working day, from start to end in epoch milliseconds. */
data class FreePlace(val start: Long, val end: Long)
