/*
 * Turns an inclusive date range into a half-open epoch-millisecond interval in a given zone.
 */
package ru.garreza.cabinet.domain

import java.time.LocalDate
import java.time.ZoneId

data class ReportRange(val from: LocalDate, val to: LocalDate, val zone: ZoneId) {
    init { require(!to.isBefore(from)) { "Конец периода должен быть не раньше начала" } }
    val start get() = from.atStartOfDay(zone).toInstant().toEpochMilli()
    /**
     * End is the following day's midnight, so the whole last date counts and includes() excludes
     * that instant.
     */
    val end get() = to.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
    fun includes(time: Long) = time >= start && time < end
}
