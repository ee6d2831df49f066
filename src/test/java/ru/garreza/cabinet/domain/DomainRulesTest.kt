/*
 * Unit tests for the cabinet's domain rules: parsing of text input, placing visits in working
 * hours, payments and refunds, period reports, CSV export, stock quantities and waiting-list
 * matching. Each test builds its data from minute offsets on one fixed date in one zone through
 * at. It then asserts either computed values or the exact Russian message of the
 * IllegalArgumentException that the rule throws. The tests share only immutable fixtures, so they
 * can run in any order.
 */
package ru.garreza.cabinet.domain

import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.AppointmentService
import ru.garreza.cabinet.data.DayException
import ru.garreza.cabinet.data.Expense
import ru.garreza.cabinet.data.Ledger
import ru.garreza.cabinet.data.Material
import ru.garreza.cabinet.data.Payment
import ru.garreza.cabinet.data.StockCommand
import ru.garreza.cabinet.data.StockMovement
import ru.garreza.cabinet.data.WaitingEntry
import ru.garreza.cabinet.data.WaitingRules
import ru.garreza.cabinet.data.WorkDay

class DomainRulesTest {
    /**
     * Moscow has no daylight saving shifts, so minute offsets map to epoch values without gaps.
     */
    private val zone = ZoneId.of("Europe/Moscow")
    private val day = LocalDate.of(2026, 3, 2) // a Monday
    /**
     * Turns minutes after midnight into an epoch value through epoch, so at(600) is 10:00 on day.
     */
    private fun at(minutes: Int, date: LocalDate = day) = epoch(date, minutes, zone)
    /**
     * Fails unless the block throws IllegalArgumentException and returns its text, so a call whose
     * result is ignored still checks that the input is refused.
     */
    private fun message(block: () -> Unit) = assertThrows(IllegalArgumentException::class.java, block).message

    @Test fun moneyPhoneAndTimeTextAreParsedStrictly() {
        // Amounts are held in hundredths: 1200,5 with surrounding spaces becomes 120050.
        assertEquals(120050L, Rules.money(" 1200,5 "))
        assertEquals("Введите сумму от 0 до 100 000 000 рублей, не более двух знаков после запятой", message { Rules.money("1,234") })
        message { Rules.money("-1") }
        message { Rules.money("100000000,01") }
        assertEquals("79001234567", Rules.phone("8 (900) 123-45-67"))
        // 09:30 is 9*60+30 = 570 minutes; a one-digit hour is refused.
        assertEquals(570, parseTime("09:30"))
        assertEquals("Введите время ЧЧ:ММ, например 09:30", message { parseTime("9:30") })
        assertEquals("Введите дату ДД.ММ.ГГГГ", message { parseDate("31.02.2026") })
        // rub divides by 100, so 150000 prints as 1500,00.
        assertEquals("1500,00 ₽", rub(150000))
    }

    @Test fun aVisitStaysInsideTheDayAndFreeTimeMergesOverlaps() {
        // Equal start and end give zero length; in the next case the end 110 passes the bound 100.
        assertEquals("Длительность должна быть положительной", message { Rules.validate(10, 10, 0, 100, emptyList()) })
        assertEquals("Запись вместе с технологическим перерывом выходит за рабочее время", message { Rules.validate(90, 110, 0, 100, emptyList()) })
        // The busy interval 30..50 ends exactly where the visit starts, so touching intervals do
        // not conflict.
        Rules.validate(50, 60, 0, 100, listOf(longArrayOf(30, 50)))
        // Busy intervals 10..12 and 11..13 overlap and merge into 10..13, which leaves 9..10 and
        // 13..18 free.
        val free = Rules.free(9, 18, listOf(longArrayOf(11, 13), longArrayOf(10, 12)))
        assertEquals(listOf(listOf(9L, 10L), listOf(13L, 18L)), free.map { it.toList() })
    }

    @Test fun scheduleExceptionsWinAndClockGapsAreRefused() {
        val weekly = listOf(WorkDay(1, open = 600, close = 1200))
        assertEquals(600, effectiveDay(day, weekly, emptyList()).open)
        // A day exception for the date overrides the weekly entry; day plus five is a Saturday
        // with no weekly entry at all.
        assertFalse(effectiveDay(day, weekly, listOf(DayException(day.toString()))).enabled)
        assertFalse(effectiveDay(day.plusDays(5), emptyList(), emptyList()).enabled)
        message { validateDay(WorkDay(1, open = 600, close = 1200, breakStart = 500, breakEnd = 700)) }
        message { validateDay(WorkDay(1, open = 700, close = 600)) }
        // 150 minutes is 02:30, a local time skipped when Berlin clocks moved forward on 30 March
        // 2025, so epoch refuses it.
        message { epoch(LocalDate.of(2025, 3, 30), 150, ZoneId.of("Europe/Berlin")) }
    }

    @Test fun dayPlacesSplitTheWidestFreeTime() {
        val visit = Appointment(clientId = "c", start = at(600), minutes = 60, price = 0)
        val cancelled = visit.copy(id = "x", start = at(900), status = "Отменена")
        val places = dayPlaces(day, zone, WorkDay(1), listOf(visit, cancelled), 4)
        assertEquals(listOf(visit), places.occupied)
        // Subtracting midnight and dividing by 60 000 ms turns the slot bounds back into minutes;
        // the cancelled visit at 900 neither shows as occupied nor blocks time.
        assertEquals(listOf(540 to 600, 840 to 960, 960 to 1080), places.free.map { ((it.start - at(0)) / 60_000).toInt() to ((it.end - at(0)) / 60_000).toInt() })
        assertTrue(dayPlaces(day, zone, WorkDay(1, enabled = false), emptyList(), 4).free.isEmpty())
    }

    @Test fun aFinalSettlementClosesTheBalanceAndRefundsFollowTheirPayment() {
        val now = at(1000)
        val a = Appointment(id = "a", clientId = "c", start = at(600), minutes = 60, price = 300000)
        val first = Payment("p1", "a", 100000, occurredAt = at(700))
        Finance.validatePayment(first, a, emptyList(), null, now)
        // A price of 300000 minus the 100000 already paid leaves 200000, so a final settlement
        // must equal 2000,00.
        assertEquals("Для окончательного расчёта сумма должна равняться остатку 2000,00 ₽", message { Finance.validatePayment(first.copy(id = "p2", purpose = "Окончательный расчёт"), a, listOf(first), null, now) })
        message { Finance.validatePayment(first, a.copy(status = "Отменена"), emptyList(), null, now) }
        val refund = Payment("r1", "a", 60000, "Возврат", "Возврат", occurredAt = at(800), refundOf = "p1")
        // A refund is checked against its original payment, passed as the fourth argument.
        Finance.validatePayment(refund, a, listOf(first), first, now)
        assertEquals("Возврат не может быть раньше исходной оплаты", message { Finance.validatePayment(refund.copy(occurredAt = at(650)), a, listOf(first), first, now) })
        // A refund adds back to the balance: 300000 - 100000 + 60000 = 260000.
        assertEquals(260000L, Finance.due(a, listOf(first, refund)))
    }

    @Test fun reportCountsThePeriodWithoutVoidedExpenses() {
        val range = ReportRange(day, day, zone)
        val done = Appointment(id = "a", clientId = "c", start = at(600), minutes = 60, price = 300000, status = "Завершена", completedAt = at(700))
        val payments = listOf(
            Payment("p1", "a", 300000, occurredAt = at(700), method = "Карта"),
            Payment("r1", "a", 50000, "Возврат", "Возврат", occurredAt = at(710), refundOf = "p1", method = "Карта"),
            Payment("old", "a", 1, occurredAt = at(700, day.minusDays(1))),
        )
        val expenses = listOf(Expense("e1", "Аренда", 100000, "Наличные", at(800)), Expense("e2", "Аренда", 7, "Наличные", at(800), voidedAt = at(900), voidReason = "ошибка"))
        val r = Finance.report(range, payments, expenses, listOf(done), listOf(AppointmentService("a", "s", "Маникюр", 300000, 60)))
        // The previous day's payment is outside the range and the voided expense of 7 is dropped.
        // That gives a cash result of 300000 - 50000 - 100000 = 150000 and an average of 300000
        // over one completed visit.
        assertEquals(listOf(300000L, 50000L, 100000L, 150000L, 300000L), listOf(r.received, r.refunded, r.expenses, r.cashResult, r.average))
        // Card totals are net of refunds: 300000 - 50000.
        assertEquals(250000L, r.byMethod["Карта"])
        assertEquals(100000L, r.byCategory["Аренда"])
        assertEquals(listOf(PopularService("s", "Маникюр", 1)), r.popular)
        message { ReportRange(day, day.minusDays(1), zone) }
    }

    @Test fun csvQuotesCellsAndDefusesFormulas() {
        // Expected output: a BOM first, every cell quoted and joined by semicolons, a CRLF line
        // end, an apostrophe before a leading =, doubled inner quotes, and a comma as decimal
        // mark.
        assertEquals("\uFEFF\"'=1+1\";\"a\"\"b\";\"-1,50\"\r\n", Csv.encode(listOf(listOf("=1+1", "a\"b", java.math.BigDecimal("-1.50")))))
        val ledger = Ledger(payments = listOf(Payment("p1", "a", 100, occurredAt = at(700))), expenses = listOf(Expense("e1", "Аренда", 5, "Наличные", at(800), voidedAt = 1, voidReason = "ошибка")))
        val ops = Csv.operations(ReportRange(day, day, zone), ledger, emptyList())
        // at(700) is 11:40, written with the date in day.month.year form.
        assertTrue(ops.contains("\"p1\";\"02.03.2026\";\"11:40\""))
        // A voided expense still appears in the export, labelled as excluded from totals.
        assertTrue(ops.contains("\"Аннулирован, исключён из итогов\""))
    }

    @Test fun stockQuantitiesCostsAndNeeds() {
        // Quantities are kept in thousandths, so 1,5 becomes 1500 and a fourth decimal place is
        // refused.
        assertEquals(1500L, Stock.parse("1,5"))
        message { Stock.parse("1,2345") }
        assertEquals("1,5", Stock.format(1500))
        // Taking 250 of 1000 units that cost 1000 in total costs 250; taking 1001 exceeds the
        // stock.
        assertEquals(250L, Stock.cost(250, 1000, 1000))
        assertEquals("Недостаточный остаток материала", message { Stock.cost(1001, 1000, 1000) })
        val moves = listOf(StockMovement("m", "gel", "Поступление", 2000, 500, 0, requestHash = "h"))
        // A receipt of 2000 thousandths costing 500 gives 500*1000/2000 = 250 per whole unit.
        assertEquals(250L, Stock.unitPrice(2000, 500))
        // The archived material is left out; gel, whose 2000 received does not exceed its minimum
        // of 2000, is reported.
        assertEquals(listOf("gel"), Stock.needs(listOf(Material("gel", "Гель", minimum = 2000), Material("x", "Пилка", archived = true)), moves).map { it.id })
        val c = StockCommand("1", "ab", "Поступление", 1, notes = "c")
        // The fields ab+c and a+bc concatenate alike, yet their fingerprints must differ.
        assertNotEquals(Stock.fingerprint(c), Stock.fingerprint(c.copy(materialId = "a", notes = "bc")))
    }

    @Test fun waitingEntryFindsTheFirstFittingFreePlace() {
        val w = WaitingEntry("w", "c", "s", day.toString(), day.plusDays(1).toString(), earliest = 600, latest = 720, minutes = 45, buffer = 15)
        // A 45-minute visit plus a 15-minute buffer needs 60 minutes, but 600..659 offers only 59.
        assertEquals("Процедура с перерывом должна помещаться в желаемое время", message { WaitingRules.validate(w.copy(latest = 659)) })
        val busy = Appointment(clientId = "x", start = at(600), minutes = 30, price = 0)
        // The busy visit runs 600..630, and the first fitting start is 645, fifteen minutes after
        // it ends.
        assertEquals(at(645), WaitingRules.first(w, zone, emptyList(), emptyList(), listOf(busy), at(0)))
        // A 600..720 visit fills the whole wanted window, so the search moves to 600 on the next
        // day.
        assertEquals(at(600, day.plusDays(1)), WaitingRules.first(w, zone, emptyList(), emptyList(), listOf(busy.copy(minutes = 120)), at(0)))
        assertNull(WaitingRules.first(w.copy(status = "Закрыт"), zone, emptyList(), emptyList(), emptyList(), at(0)))
        val booked = Appointment(clientId = "c", start = at(600), minutes = 45, price = 0)
        assertTrue(WaitingRules.accepts(w, booked, zone))
        // Starting at 700, 45 + 15 minutes overruns the latest bound of 720.
        assertFalse(WaitingRules.accepts(w, booked.copy(start = at(700)), zone))
    }
}
