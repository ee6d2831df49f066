/*
 * Parses and formats dates, times and amounts, converts minutes-of-day to epoch milliseconds, and
 * computes free booking slots. Times of day are minutes since midnight throughout. effectiveDay
 * picks a date's hours, validateDay checks them, and freeSlots turns active visits and the break
 * into busy intervals passed to Rules.free with the open and close bounds.
 */
package ru.garreza.cabinet.domain

import java.math.BigDecimal
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle

import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.DayException
import ru.garreza.cabinet.data.WorkDay

/**
 * STRICT resolving with uuuu rejects impossible dates such as 31.02 instead of adjusting them.
 */
internal val dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT)
internal val timeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm").withResolverStyle(ResolverStyle.STRICT)

internal val statuses = listOf("Запланирована", "Подтверждена", "Клиент пришёл", "Завершена", "Отменена", "Неявка")

internal fun parseDate(value: String): LocalDate = try { LocalDate.parse(value, dateFormat) } catch (e: Exception) { throw IllegalArgumentException("Введите дату ДД.ММ.ГГГГ") }

/**
 * Returns minutes since midnight, for example 09:30 gives 570.
 */
internal fun parseTime(value: String) = try {
    LocalTime.parse(value, timeFormat).let { it.hour * 60 + it.minute }
} catch (e: Exception) { throw IllegalArgumentException("Введите время ЧЧ:ММ, например 09:30") }

/**
 * Inverse of parseTime: 570 gives "09:30".
 */
internal fun clock(minutes: Int) = "%02d:%02d".format(minutes / 60, minutes % 60)

internal fun epoch(date: LocalDate, minutes: Int, zone: ZoneId): Long {
    // Adds the minutes to midnight, so values of 1440 or more roll into the next date.
    val local = date.atStartOfDay().plusMinutes(minutes.toLong())
    val offsets = zone.rules.getValidOffsets(local)
    // A clock-change gap yields no valid offset and an overlap yields two; both cases are rejected
    // rather than picking one.
    require(offsets.size == 1) {
        "Это время неоднозначно или не существует из-за перевода часов. Выберите другое время"
    }
    return local.toInstant(offsets[0]).toEpochMilli()
}

internal fun localTime(time: Long, zone: ZoneId) = Instant.ofEpochMilli(time).atZone(zone)
/**
 * Values are hundredths: 12345 gives "123,45 ₽", while amount gives "123.45".
 */
internal fun rub(value: Long) = "${BigDecimal.valueOf(value, 2).toPlainString().replace('.', ',')} ₽"
internal fun amount(value: Long) = BigDecimal.valueOf(value, 2).toPlainString()

/**
 * A dated exception, matched by its ISO date string, wins; then the weekday entry; otherwise a
 * default enabled only for ISO weekdays 1 to 5.
 */
internal fun effectiveDay(date: LocalDate, days: List<WorkDay>, exceptions: List<DayException>): WorkDay =
    exceptions.firstOrNull { it.date == date.toString() }
        ?.let { WorkDay(date.dayOfWeek.value, it.enabled, it.open, it.close, it.breakStart, it.breakEnd) }
        ?: days.firstOrNull { it.weekday == date.dayOfWeek.value } ?: WorkDay(date.dayOfWeek.value, date.dayOfWeek.value <= 5)

internal fun validateDay(d: WorkDay) {
    // close may not be 0, and both bounds stay below 1440.
    require(d.open in 0..1439 && d.close in 1..1439 && d.open < d.close) {
        "Начало рабочего дня должно быть раньше окончания"
    }
    // A break whose start equals its end is allowed and is skipped by freeSlots.
    require(d.open <= d.breakStart && d.breakStart <= d.close &&
        d.breakStart <= d.breakEnd && d.breakEnd <= d.close) {
        "Перерыв должен быть внутри рабочего дня; для дня без перерыва укажите одинаковое начало и конец"
    }
}

internal fun freeSlots(
    date: LocalDate,
    zone: ZoneId,
    day: WorkDay,
    visits: List<Appointment>,
): List<LongArray> {
    if (!day.enabled) return emptyList()

    // Visits are not filtered by date here; only the status check decides which ones block time.
    val busy = visits
        .filter { Rules.active(it.status) }
        .map { longArrayOf(it.start, it.end) }
        .toMutableList()
    // For example, a break of 780 to 840 adds 13:00 to 14:00 as a busy interval.
    if (day.breakEnd > day.breakStart) {
        busy += longArrayOf(epoch(date, day.breakStart, zone), epoch(date, day.breakEnd, zone))
    }

    return Rules.free(
        epoch(date, day.open, zone),
        epoch(date, day.close, zone),
        busy,
    )
}
