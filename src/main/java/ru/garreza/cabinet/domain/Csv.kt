/*
 * Builds semicolon-separated CSV text for spreadsheets from finance data. summary and operations
 * each assemble rows of mixed strings, numbers and BigDecimal amounts and hand them to encode,
 * which quotes every cell and joins the rows. Amounts arrive as Long hundredths and pass through
 * money first.
 */
package ru.garreza.cabinet.domain

import java.math.BigDecimal

import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.Ledger

object Csv {
    fun encode(rows: List<List<Any>>): String {
        fun cell(v: Any): String {
            // BigDecimal prints without an exponent and with a comma separator, e.g. 1500.00
            // becomes "1500,00"; being Numbers, amounts never get the leading quote, even when
            // negative.
            val s = if (v is BigDecimal) v.toPlainString().replace('.', ',') else v.toString()
            // Cells that a spreadsheet could read as a formula get a leading quote
            val safe = if (v !is Number && (s.trimStart().firstOrNull() in listOf('=', '+', '-', '@') || s.startsWith('\t') || s.startsWith('\r'))) "'$s" else s
            // Every cell is wrapped in double quotes with inner quotes doubled, so semicolons and
            // line breaks inside text stay within one cell.
            return "\"" + safe.replace("\"", "\"\"") + "\""
        }
        // A byte order mark leads the text, cells are joined with semicolons and each row, the
        // last included, ends with CRLF.
        return "\uFEFF" + rows.joinToString("\r\n", postfix = "\r\n") { row -> row.joinToString(";") { cell(it) } }
    }

    /**
     * Scale 2 reads the Long as hundredths: 12345 becomes 123.45.
     */
    private fun money(value: Long): BigDecimal = BigDecimal.valueOf(value, 2)

    fun summary(range: ReportRange, r: FinanceReport): String {
        val rows = mutableListOf<List<Any>>()
        rows += listOf("Период", range.from.format(dateFormat), range.to.format(dateFormat))
        rows += listOf("Часовой пояс", range.zone.id)
        rows += listOf("Показатель", "Значение")
        rows += listOf("Полученные оплаты, ₽", money(r.received))
        rows += listOf("Возвраты, ₽", money(r.refunded))
        rows += listOf("Оплаченные расходы, ₽", money(r.expenses))
        rows += listOf("Денежный результат, ₽ (не прибыль)", money(r.cashResult))
        rows += listOf("Стоимость завершённых услуг, ₽", money(r.completedValue))
        rows += listOf("Завершённых записей", r.completedCount)
        rows += listOf("Средний чек завершённой записи, ₽", money(r.average))
        r.byMethod.forEach { (method, sum) -> rows += listOf("Оплаты минус возвраты: $method, ₽", money(sum)) }
        r.byCategory.forEach { (category, sum) -> rows += listOf("Расходы: $category, ₽", money(sum)) }
        rows += listOf("Услуга", "Число завершённых записей с услугой")
        r.popular.forEach { rows += listOf(it.name, it.count) }
        return encode(rows)
    }

    fun operations(range: ReportRange, ledger: Ledger, clients: List<Client>): String {
        val byId = ledger.visits.associateBy { it.id }
        val clientById = clients.associate { it.id to it.name }
        val rows = mutableListOf<List<Any>>()
        rows += listOf("Период", range.from.format(dateFormat), range.to.format(dateFormat), range.zone.id)
        rows += listOf("ID", "Дата", "Время", "Операция", "Вид / категория", "Сумма ₽", "Способ", "Запись ID", "Клиент", "Исходная оплата ID", "Примечание", "Статус")
        // Payments come first, then expenses, each filtered by the range and kept in ledger order
        // rather than merged by time.
        ledger.payments.filter { range.includes(it.occurredAt) }.forEach { p ->
            val t = localTime(p.occurredAt, range.zone)
            // The client column stays empty when the visit or its client cannot be found.
            rows += listOf(p.id, t.format(dateFormat), t.format(timeFormat), p.kind, p.purpose, money(p.amount), p.method, p.appointmentId, byId[p.appointmentId]?.clientId?.let(clientById::get).orEmpty(), p.refundOf.orEmpty(), p.notes, "Проведена")
        }
        ledger.expenses.filter { range.includes(it.occurredAt) }.forEach { e ->
            val t = localTime(e.occurredAt, range.zone)
            // Voided expenses are still listed, with the void reason appended to the notes and a
            // status saying they are left out of totals.
            rows += listOf(e.id, t.format(dateFormat), t.format(timeFormat), "Расход", e.category, money(e.amount), e.method, "", "", "", e.notes + if (e.voidedAt != null) " | Аннулирован: ${e.voidReason}" else "", if (e.voidedAt == null) "Проведён" else "Аннулирован, исключён из итогов")
        }
        return encode(rows)
    }
}
