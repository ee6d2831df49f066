package ru.garreza.cabinet.data

/** Минуты считаются от полуночи. */
data class WorkDay(val weekday: Int, val enabled: Boolean=true,
    val open: Int=540, val close: Int=1080, val breakStart: Int=780, val breakEnd: Int=840)
