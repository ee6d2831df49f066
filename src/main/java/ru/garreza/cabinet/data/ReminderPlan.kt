/*
 * Picks the next local reminder to send. A visit qualifies only if it is still in the future, has
 * an active status, and its token is not among the receipts. The token includes the start time, so
 * a rescheduled visit can be reminded again.
 */
package ru.garreza.cabinet.data

/**
 * Планирование локальных напоминаний. Токен включает старт записи, поэтому
 * перенос записи даёт новый токен.
 */
object ReminderPlan {
    fun token(a: Appointment, lead: Int): String =
        "${a.id}:${a.start}:$lead"

    fun eligible(a: Appointment, now: Long): Boolean =
        a.start > now && a.status in listOf("Запланирована", "Подтверждена")

    fun due(a: Appointment, lead: Int): Long =
        a.start - lead * 60_000L

    /**
     * Returns the eligible visit with the earliest due time, or null when none qualifies.
     */
    fun next(
        visits: List<Appointment>,
        receipts: Set<String>,
        lead: Int,
        now: Long
    ): Appointment? = visits
        .filter { eligible(it, now) && token(it, lead) !in receipts }
        .minByOrNull { due(it, lead) }
}
