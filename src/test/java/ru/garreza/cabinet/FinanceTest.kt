/*
 * Drives the finance screens through the UI against one seeded 09:00 visit for Анна priced at
 * 2000,00 ₽, then checks the screen texts and the stored payments. start9 waits until the ledger
 * holds that visit, and pay fills the payment form for it. After a refused save the form stays
 * open, so the test retypes only the field at fault.
 */
package ru.garreza.cabinet

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.epoch

@RunWith(RobolectricTestRunner::class)
class FinanceTest : CabinetUi() {
    /**
     * A getter, so the label is rebuilt from today on each use; it must match the visit line
     * offered in the payment form's "Запись" choice.
     */
    private val visitLabel get() = "${today.format(dateFormat)} 09:00 · Анна"

    private fun start9() {
        start()
        // 540 minutes after midnight is 09:00, the time in the visit label.
        seedVisit(epoch(today, 540, zone))
        // Without this wait the payment form could open before the ledger has the visit, and the
        // choice would not find it.
        waitFor { model.ledger.value.visits.isNotEmpty() }
    }

    private fun pay(amount: String) {
        click("Финансы")
        click("Принять оплату")
        choose("Запись", visitLabel)
        type("Сумма, ₽", amount)
        save()
    }

    @Test fun aPartialPaymentAndTheFinalSettlementLeaveNoBalance() {
        start9()
        pay("500")
        click("Остатки")
        // 2000,00 minus the 500 paid leaves 1500,00 due.
        shows("К получению: 1500,00 ₽")
        click("Сегодня")
        click("09:00–10:15 · Анна", substring = true)
        click("Внести полученную оплату")
        // Fills in the remaining 1500,00, so the second payment brings the balance to zero.
        click("Оплатить остаток")
        save()
        shows("К оплате: 0,00 ₽")
        click("Закрыть")
        click("Финансы")
        shows("Полученные оплаты")
        shows("2000,00 ₽\nВключая предоплаты и окончательный расчёт")
        click("Остатки")
        shows("Не осталось ни переплат, ни неоплаченных записей")
        assertEquals(listOf("Окончательный расчёт", "Частичная оплата"), db { dao().allPayments() }.map { it.purpose }.sorted())
    }

    @Test fun paymentsAboveTheBalanceOrInTheFutureAreRefused() {
        start9()
        // One kopeck over the 2000,00 balance.
        pay("2000,01")
        shows("Сумма больше остатка к оплате (2000,00 ₽). Обновите форму")
        click("Понятно")
        type("Сумма, ₽", "100")
        type("Дата фактической операции", today.plusDays(1).format(dateFormat))
        save()
        shows("Нельзя проводить операцию будущей датой")
        assertTrue(db { dao().allPayments() }.isEmpty())
    }

    @Test fun aRefundLowersTheResultWithinWhatWasPaid() {
        start9()
        pay("1000")
        click("Операции")
        click("Связанный возврат")
        type("Сумма, ₽", "1000,01")
        save()
        shows("Возврат превышает доступный остаток исходной оплаты")
        click("Понятно")
        type("Сумма, ₽", "300")
        save()
        click("Сводка")
        shows("Возвраты клиентам")
        // The result is received minus expenses minus refunds: 1000 − 0 − 300 = 700,00 ₽.
        shows("Получено  1000,00 ₽\nРасходы  0,00 ₽\nВозвраты  300,00 ₽")
        shows("700,00 ₽")
    }

    @Test fun anExpenseCountsUntilVoidedWithAReason() {
        start9()
        click("Финансы")
        click("Расход")
        type("Сумма, ₽", "1000")
        save()
        shows("Получено  0,00 ₽\nРасходы  1000,00 ₽")
        click("Операции")
        click("Аннулировать расход")
        // The first tap opens the void dialog; index 1 picks the second node with the same text,
        // its confirm button.
        click("Аннулировать расход", index = 1)
        shows("Укажите причину аннулирования")
        click("Понятно")
        type("Причина *", "введено дважды")
        click("Аннулировать расход", index = 1)
        shows("Аннулирован: введено дважды. Не входит в итоги.")
        click("Сводка")
        shows("Получено  0,00 ₽\nРасходы  0,00 ₽")
    }

    @Test fun bothCsvReportsAreWrittenToTheChosenFile() {
        start9()
        pay("500")
        listOf("Сводка CSV" to "\"Полученные оплаты, ₽\";\"500,00\"", "Журнал CSV" to "\"Частичная оплата\";\"500,00\";\"Наличные\"").forEach { (button, row) ->
            click(button)
            val file = File(app.cacheDir, "report.csv")
            // Answers the file picker that the button started with a Uri of the cache file; both
            // reports are written to that same file in turn.
            scenario.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) } }
            shows("Отчёт CSV сохранён")
            click("Понятно")
            assertTrue(file.readText().contains(row))
        }
    }
}
