/*
 * Validates waiting-list requests, tests whether an appointment satisfies one, and finds the
 * earliest start that fits. Times of day are minutes from midnight and instants are epoch
 * milliseconds in the given zone; first calls validate, so a malformed pending request throws
 * instead of returning null.
 */
package ru.garreza.cabinet.data

import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.comparisons.maxOf
import ru.garreza.cabinet.domain.effectiveDay
import ru.garreza.cabinet.domain.epoch
import ru.garreza.cabinet.domain.freeSlots
import ru.garreza.cabinet.domain.localTime

object WaitingRules {
    fun validate(w: WaitingEntry) {
        val from = LocalDate.parse(w.fromDate)
        val to = LocalDate.parse(w.toDate)
        // ChronoUnit.DAYS.between counts whole days, so a limit of 365 permits an inclusive
        // 366-day period.
        require(from.year in 1970..9999 && to.year in 1970..9999 && !to.isBefore(from) &&
            ChronoUnit.DAYS.between(from,to) <= 365L) { "Период ожидания: от 1 до 366 дней" }
        require(w.earliest in 0..1438 && w.latest in 1..1439 && w.earliest < w.latest) {
            "Проверьте желаемое время начала и окончания" }
        // For example, a window of 540–600 admits 45 minutes plus a 15-minute buffer, but not 50
        // plus 15.
        require(w.minutes in 1..720 && w.buffer in 0..180 && w.minutes + w.buffer <= w.latest - w.earliest) {
            "Процедура с перерывом должна помещаться в желаемое время" }
        require(w.status in listOf("Ожидает","Записан","Закрыт") && w.notes.length <= 2000 && w.revision >= 0) {
            "Неверная заявка ожидания" }
    }

    fun accepts(w: WaitingEntry, a: Appointment, zone: ZoneId): Boolean {
        val start = localTime(a.start,zone); val end = localTime(a.end,zone)
        // ISO date strings compare in calendar order for four-digit years, and the visit must stay
        // within one local day.
        return a.clientId == w.clientId && start.toLocalDate().toString() in w.fromDate..w.toDate &&
            start.toLocalDate() == end.toLocalDate() &&
            start.hour*60+start.minute >= w.earliest && end.hour*60+end.minute <= w.latest &&
            a.minutes >= w.minutes && a.buffer >= w.buffer
    }

    fun first(
        w: WaitingEntry, zone: ZoneId, days: List<WorkDay>, exceptions: List<DayException>,
        visits: List<Appointment>, now: Long,
    ): Long? {
        if (w.status != "Ожидает") return null
        validate(w)
        val today = localTime(now,zone).toLocalDate()
        // For example, 60 minutes plus a 15-minute buffer gives 4,500,000 ms.
        val lead = (w.minutes+w.buffer)*60_000L
        var day = maxOf(LocalDate.parse(w.fromDate), today)
        val last = LocalDate.parse(w.toDate)
        while (!day.isAfter(last)) {
            val setup = effectiveDay(day,days,exceptions)
            if (setup.enabled) {
                // Текущий момент округляется вверх до целой минуты.
                val nowGranule = (now+59_999L)/60_000L*60_000L
                val earliest = maxOf(epoch(day,w.earliest,zone),nowGranule); val latest = epoch(day,w.latest,zone)
                val free = freeSlots(day,zone,setup,visits)
                free.forEach { source ->
                    val slot = maxOf(source[0],earliest)
                    // Each free interval is clipped to the wish window, and the first one in list
                    // order that holds the whole lead wins.
                    if (slot+lead <= minOf(source[1],latest)) return slot
                }
            }
            day = day.plusDays(1)
        }
        return null
    }
}
