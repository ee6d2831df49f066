/*
 * Computes what an appointment still owes and what a payment can still give back, checks new
 * payment or refund entries against those balances, and builds totals for a report period. net
 * sums entries with refunds counted negative. due takes that net from the price of an active
 * appointment. refundable subtracts a payment's linked refunds from its amount. validatePayment
 * reads balances from the caller's entry list, so that list must hold the appointment's existing
 * entries.
 */
package ru.garreza.cabinet.domain

import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.AppointmentService
import ru.garreza.cabinet.data.Expense
import ru.garreza.cabinet.data.Payment

object Finance {
    /**
     * Refund-kind entries count negative and all other kinds positive, so payments of 3000 and
     * 2000 with a 1000 refund net 4000; an empty list gives 0.
     */
    fun net(payments: List<Payment>) = payments.sumOf { if (it.kind == "Возврат") -it.amount else it.amount }

    /**
     * An appointment that Rules.active rejects owes nothing, so any money already paid makes its
     * due negative. With price 5000 and 3000 paid, due is 2000.
     */
    fun due(a: Appointment, payments: List<Payment>): Long =
        (if (Rules.active(a.status)) a.price else 0L) - net(payments.filter { it.appointmentId == a.id })

    /**
     * Refunds are matched by refundOf. A 3000 payment with a 1000 refund leaves 2000.
     */
    fun refundable(p: Payment, payments: List<Payment>): Long =
        if (p.kind != "Оплата") 0L else p.amount - payments.filter { it.refundOf == p.id }.sumOf { it.amount }

    /**
     * Each require throws IllegalArgumentException carrying a user-facing message, and checking
     * stops at the first failure. original is the payment that a refund points to.
     */
    fun validatePayment(p: Payment, a: Appointment, entries: List<Payment>, original: Payment?, now: Long) {
        require(p.amount in 1..10_000_000_000L) { "Введите сумму больше нуля" }
        require(p.appointmentId == a.id && p.method in paymentMethods) { "Проверьте запись и способ оплаты" }
        require(p.occurredAt in 0..now) { "Нельзя проводить операцию будущей датой" }
        if (p.kind == "Оплата") {
            require(Rules.active(a.status)) { "Отменённая запись или неявка: доступен только возврат. Для оплаты восстановите статус" }
            require(p.refundOf == null && p.purpose in paymentPurposes) { "Выберите вид оплаты" }
            val residue = due(a, entries)
            // The residue shown to the user is clamped at zero because due can be negative.
            require(p.amount <= residue) { "Сумма больше остатка к оплате (${rub(residue.coerceAtLeast(0))}). Обновите форму" }
            // A final settlement must close the balance exactly.
            require(p.purpose != "Окончательный расчёт" || p.amount == residue) { "Для окончательного расчёта сумма должна равняться остатку ${rub(residue)}" }
        } else {
            require(p.kind == "Возврат" && p.purpose == "Возврат") { "Неизвестный вид операции" }
            require(original != null && original.kind == "Оплата" && original.appointmentId == a.id && original.id == p.refundOf) { "Выберите исходную оплату этой записи" }
            require(p.occurredAt >= original.occurredAt) { "Возврат не может быть раньше исходной оплаты" }
            require(p.amount <= refundable(original, entries)) { "Возврат превышает доступный остаток исходной оплаты" }
        }
    }

    fun report(
        range: ReportRange,
        payments: List<Payment>,
        expenses: List<Expense>,
        visits: List<Appointment>,
        lines: List<AppointmentService>,
    ): FinanceReport {
        val paymentsInRange = payments.filter { range.includes(it.occurredAt) }
        val expensesInRange = expenses.filter { it.voidedAt == null && range.includes(it.occurredAt) }
        // A visit with a null completedAt is excluded.
        val completeVisits = visits.filter { it.status == "Завершена" && it.completedAt?.let(range::includes) == true }
        val ids = completeVisits.map { it.id }.toSet()
        val popularServices = lines.filter { it.appointmentId in ids }
            .groupBy { it.serviceId }
            .map { (id, usages) -> PopularService(id, usages.first().name, usages.size) }
            .sortedWith(compareByDescending<PopularService> { it.count }.thenBy { it.name })
        return FinanceReport(
            received = paymentsInRange.filter { it.kind == "Оплата" }.sumOf { it.amount },
            refunded = paymentsInRange.filter { it.kind == "Возврат" }.sumOf { it.amount },
            expenses = expensesInRange.sumOf { it.amount },
            completedValue = completeVisits.sumOf { it.price },
            completedCount = completeVisits.size,
            byMethod = paymentMethods.associateWith { method -> net(paymentsInRange.filter { it.method == method }) },
            byCategory = expenseCategories.associateWith { category -> expensesInRange.filter { it.category == category }.sumOf { it.amount } },
            popular = popularServices,
        )
    }
}
