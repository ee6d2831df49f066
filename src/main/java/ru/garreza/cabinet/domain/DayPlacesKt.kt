/*
 * Plans a day's booking places: active visits starting on the date become occupied, and the gaps
 * from freeSlots are cut into evenly sized free places up to the target count. Whatever cannot fit
 * shows up in DayPlaces.missing.
 */
@file:JvmName("DayPlacesKt")

package ru.garreza.cabinet.domain

import java.time.LocalDate
import java.time.ZoneId

import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.WorkDay

fun dayPlaces(date: LocalDate, zone: ZoneId, day: WorkDay, visits: List<Appointment>, target: Int): DayPlaces {
    require(target in 1..50)
    val occupied = visits.filter { Rules.active(it.status) && localTime(it.start, zone).toLocalDate() == date }.sortedBy { it.start }
    // Only the shortfall gets free places: 3 visits with target 5 ask for 2.
    val count = (target - occupied.size).coerceAtLeast(0)
    val slots = freeSlots(date, zone, day, visits)
    val add = IntArray(slots.size)
    // First place goes into the first slot of at least 30 minutes
    val first = slots.indices.firstOrNull { slots[it][1] - slots[it][0] >= 1_800_000L }
    if (count > 0 && first != null) add[first] = 1
    // Each further place goes where the resulting share stays widest, never below 30 minutes
    repeat((count - add.sum()).coerceAtLeast(0)) {
        slots.indices.filter { val m = (slots[it][1] - slots[it][0]) / (add[it] + 1); m >= 1_800_000L }.maxByOrNull { m -> (slots[m][1] - slots[m][0]) / (add[m] + 1) }?.let { add[it]++ }
    }
    // Each slot is split on whole minutes: a 90-minute slot with 2 places gives 0–45 and 45–90
    // minutes.
    val places = slots.flatMapIndexed { i, slot ->
        val width = (slot[1] - slot[0]) / 60_000
        (0 until add[i]).map { j -> FreePlace(slot[0] + width * j / add[i] * 60_000, slot[0] + width * (j + 1) / add[i] * 60_000) }
    }.sortedBy { it.start }
    return DayPlaces(occupied, places, target)
}
