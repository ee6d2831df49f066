/*
 * Drives the materials screens through the UI and checks balances that Stock.balance computes from
 * the stored movements. Quantities typed in millilitres are stored in thousandths, so 10 becomes
 * 10000. newGel adds one material "Гель" with minimum stock 2. move fills the movement form and
 * picks the operation only when it is not a receipt, which the form starts with.
 */
package ru.garreza.cabinet

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.garreza.cabinet.domain.Stock
import ru.garreza.cabinet.domain.epoch

@RunWith(RobolectricTestRunner::class)
class StockTest : CabinetUi() {
    /**
     * single() fails if more than one material exists, so each test creates exactly one.
     */
    private fun balance() = Stock.balance(db { dao().allMaterials() }.single().id, db { dao().allMovements() })

    private fun newGel() {
        more("Материалы")
        click("Добавить материал")
        type("Название *", "Гель")
        type("Минимальный запас", "2")
        save()
        shows("Гель")
    }

    private fun move(kind: String, quantity: String, reason: String = "") {
        click("Движение")
        if (kind != "Поступление") choose("Операция", kind)
        // A correction takes the counted actual balance in its own field, not a difference.
        type(if (kind == "Корректировка") "Фактический остаток" else "Количество", quantity)
        if (reason.isNotEmpty()) type("Причина *", reason)
        save()
    }

    @Test fun aPaidReceiptWriteOffAndCorrectionMoveTheBalance() {
        start()
        newGel()
        click("Движение")
        type("Количество", "10")
        type("Общая стоимость", "500")
        click("Покупка оплачена: создать денежный расход")
        // The purchase cost of 500 becomes an expense of 50000 in category "Материалы".
        save()
        assertEquals(10000L, balance())
        assertEquals(listOf("Материалы" to 50000L), db { dao().allExpenses() }.map { it.category to it.amount })
        move("Списание", "3", "брак")
        assertEquals(7000L, balance())
        move("Корректировка", "2", "пересчёт")
        // The correction sets the balance to 2 мл, that is 2000, whatever it was before.
        assertEquals(2000L, balance())
        click("Финансы")
        shows("Расходы  500,00 ₽")
    }

    @Test fun writeOffsAboveTheBalanceOrWithoutAReasonAreRefused() {
        start()
        newGel()
        move("Поступление", "5")
        // Asking for 6 when 5 are on hand is refused, and the message shows the 5 мл left.
        move("Списание", "6", "брак")
        shows("Недостаточно материала: остаток 5 мл")
        click("Понятно")
        type("Количество", "1")
        // Clears the reason, so the second refusal is about the missing reason.
        type("Причина *", "")
        save()
        shows("Укажите причину списания или корректировки")
        assertEquals(5000L, balance())
    }

    @Test fun aMaterialAtItsMinimumIsToBuyAndItsHistoryListsTheMovements() {
        start()
        newGel()
        move("Поступление", "3")
        choose("Раздел", "К закупке")
        // 3 is above the minimum of 2, so the material is not listed to buy.
        gone("Гель")
        choose("Раздел", "Материалы")
        move("Списание", "1", "пролит")
        choose("Раздел", "К закупке")
        // After writing off 1 the balance is 2, equal to the minimum, which counts as to buy.
        shows("К закупке: запас на минимуме или ниже")
        click("История")
        shows("Гель · Поступление")
        shows("Гель · Списание")
        // The receipt had no cost, so the write-off is valued at 0,00 ₽.
        shows("-1 мл · стоимость 0,00 ₽")
    }

    @Test fun aServiceNormIsWrittenOffWhenItsVisitIsCompleted() {
        start()
        newGel()
        move("Поступление", "10")
        seedVisit(epoch(today, 540, zone))
        more("Прайс")
        click("Маникюр")
        click("Нормы расхода материалов")
        choose("Материал", "Гель (мл)")
        // 1,5 мл is stored as 1500, so completion leaves 10000 − 1500 = 8500.
        type("Количество на услугу", "1,5")
        save()
        shows("Норма сохранена")
        click("Понятно")
        shows("Гель · 1,5 мл")
        click("Закрыть")
        click("Закрыть")
        click("Сегодня")
        click("09:00–10:15 · Анна")
        choose("Статус", "Завершена")
        save()
        assertEquals(8500L, balance())
    }
}
