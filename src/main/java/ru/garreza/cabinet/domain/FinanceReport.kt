/*
 * Holds a period's money totals, counts and breakdowns, and derives the net cash result and the
 * average completed value from them.
 */
package ru.garreza.cabinet.domain

import java.math.BigDecimal
import java.math.RoundingMode

data class FinanceReport(
    val received: Long,
    val refunded: Long,
    val expenses: Long,
    val completedValue: Long,
    val completedCount: Int,
    val byMethod: Map<String, Long>,
    val byCategory: Map<String, Long>,
    val popular: List<PopularService>,
) {
    val cashResult get() = received - refunded - expenses
    /**
     * Zero completions give 0; otherwise, for example, 1000 over 3 is 333.33, which rounds half-up
     * to 333.
     */
    val average get() = if (completedCount == 0) 0L else BigDecimal.valueOf(completedValue)
        .divide(BigDecimal.valueOf(completedCount.toLong()), 0, RoundingMode.HALF_UP).longValueExact()
}
