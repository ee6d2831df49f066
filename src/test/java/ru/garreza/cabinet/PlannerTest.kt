/*
 * Books and checks visits in the day planner through the UI, including stock write-offs and
 * working-hour exceptions. openMonday stores a client and a 60-minute service through the
 * repository and jumps to the next Monday. bookNine then books Анна for that service from the
 * 09:00 free slot. Tests call start, then openMonday, then bookNine where they need a visit.
 */
package ru.garreza.cabinet

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.ConsumptionNorm
import ru.garreza.cabinet.data.Material
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.data.StockCommand
import ru.garreza.cabinet.domain.Stock
import ru.garreza.cabinet.domain.dateFormat

@RunWith(RobolectricTestRunner::class)
class PlannerTest : CabinetUi() {
    /**
     * TemporalAdjusters.next always moves forward, so on a Monday this is the following week's
     * Monday, never today.
     */
    private val monday get() = today.with(TemporalAdjusters.next(DayOfWeek.MONDAY))

    private fun openMonday() {
        runBlocking {
            model.repo.saveClient(Client("c", "Анна"))
            // A price of 200000 shows as 2000,00 ₽, so prices are kept in hundredths of a ruble.
            model.repo.saveService(Service("s", "Маникюр", price = 200000, minutes = 60))
        }
        click("Перейти к дате")
        type("Дата ДД.ММ.ГГГГ", monday.format(dateFormat))
        click("Перейти")
        shows("Понедельник")
    }

    private fun bookNine() {
        click("09:00–11:00 · Свободно", substring = true)
        choose("Клиент", "Анна")
        click("Маникюр · 60 мин · 2000,00 ₽")
        save()
    }

    @Test fun aBookedFreePlaceShowsAsOccupied() {
        start()
        openMonday()
        bookNine()
        shows("09:00–10:15 · Анна")
        shows("Запланирована · 2000,00 ₽")
        // Converts each stored start from epoch milliseconds in the test zone to a date; exactly
        // one visit, on that Monday, is expected.
        assertEquals(listOf(monday), db { dao().allAppointments() }.map { java.time.Instant.ofEpochMilli(it.start).atZone(zone).toLocalDate() })
        click("Календарь")
        // The calendar cell is found by its content description, which carries the date and the
        // count of visits.
        rule.onNodeWithContentDescription("${monday.format(dateFormat)}, записей: 1").performClick()
        click("09:00–10:15 · Анна", substring = true)
        shows("Запись")
        click("Закрыть")
        click("Сегодня")
        click("Вперёд")
        click("Неделя →")
        // The expected header is eight days after today, so the forward tap and the week step
        // together move eight days; it is formatted in Russian and capitalised like the app's
        // header.
        shows(today.plusDays(8).format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.forLanguageTag("ru"))).replaceFirstChar { it.uppercase() })
    }

    @Test fun aVisitInTheBreakIsRefusedWithItsMessage() {
        start()
        openMonday()
        click("11:00–13:00 · Свободно", substring = true)
        choose("Клиент", "Анна")
        click("Маникюр · 60 мин · 2000,00 ₽")
        // Replaces the slot's start with 12:30; the save must be refused with the shared
        // busy-or-break message and store nothing.
        type("Время ЧЧ:ММ", "12:30")
        save()
        shows("Время занято записью или перерывом")
        assertEquals(0, db { dao().allAppointments() }.size)
    }

    @Test fun completingWritesTheNormsOffAndUndoingReturnsThem() {
        start()
        runBlocking {
            model.stockRepo.saveMaterial(Material("m", "Гель"))
            // Receives 10000 units of "m", which the screen shows as 10 мл, with value 100000.
            model.stockRepo.movement(StockCommand("r", "m", "Поступление", 10000, value = 100000))
        }
        openMonday()
        // The norm refers to service "s", which openMonday creates, so it is saved only after that
        // call; 3000 per visit shows as 3 мл.
        runBlocking { model.stockRepo.saveNorm(ConsumptionNorm("s", "m", 3000)) }
        bookNine()
        click("09:00–10:15 · Анна", substring = true)
        shows("Гель: нужно 3 мл, есть 10")
        choose("Статус", "Завершена")
        save()
        // Completion writes the norm off: 10000 − 3000 = 7000.
        assertEquals(7000L, Stock.balance("m", db { dao().allMovements() }))
        click("09:00–10:15 · Анна", substring = true)
        shows("Списано Гель: 3 мл")
        choose("Статус", "Запланирована")
        save()
        // Returning to planned gives the 3000 back, restoring 10000.
        assertEquals(10000L, Stock.balance("m", db { dao().allMovements() }))
    }

    @Test fun weeklyHoursHoldUntilADatedExceptionAndAfterItIsDeleted() {
        start()
        openMonday()
        click("Расписание")
        type("Начало ЧЧ:ММ", "10:00")
        type("Окончание ЧЧ:ММ", "19:00")
        save()
        click("Понятно")
        shows("Рабочий день: 10:00–19:00")
        click("Расписание")
        click("Исключение на дату")
        // Tapping the working-day toggle in the exception makes this date a day off, so no free
        // slot is listed.
        click("Рабочий день")
        save()
        click("Понятно")
        shows("Выходной")
        gone("Свободно ·")
        click("Расписание")
        click("Исключение на дату")
        // Once the exception is removed, the weekly 10:00–19:00 hours apply again.
        click("Удалить исключение")
        shows("Исключение удалено: действует недельное расписание")
        click("Понятно")
        click("Закрыть")
        shows("Рабочий день: 10:00–19:00")
    }
}
