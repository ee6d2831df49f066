/*
 * Covers the waiting list through the UI: adding an entry, the offered free place, booking and
 * closing it, and the alert that a matching entry raises. newEntry stores a client and a 60-minute
 * service, then adds an entry for the next Monday with the given earliest start and latest end.
 * Each test first calls start, then newEntry.
 */
package ru.garreza.cabinet

import android.Manifest
import android.app.NotificationManager
import java.time.DayOfWeek
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.domain.dateFormat

@RunWith(RobolectricTestRunner::class)
class WaitingTest : CabinetUi() {
    /**
     * The Monday strictly after today.
     */
    private val monday get() = today.with(TemporalAdjusters.next(DayOfWeek.MONDAY))

    private fun newEntry(earliest: String, latest: String) {
        runBlocking {
            model.repo.saveClient(Client("c", "Анна"))
            model.repo.saveService(Service("s", "Маникюр", price = 200000, minutes = 60))
        }
        more("Лист ожидания")
        click("+ \u0412 \u043e\u0436\u0438\u0434\u0430\u043d\u0438\u0435")
        choose("Клиент", "Анна")
        choose("Услуга", "Маникюр")
        type("Ждёт с", monday.format(dateFormat))
        type("По ДД.ММ.ГГГГ", monday.format(dateFormat))
        type("Начало не раньше", earliest)
        type("Окончание не позже", latest)
        save()
    }

    @Test fun aFreePlaceIsOfferedAndBookingItMarksTheEntry() {
        start()
        newEntry("10:00", "12:00")
        // The offer names that Monday and 10:00, the start of the requested window.
        shows("Есть место: ${monday.format(dateFormat)} в 10:00")
        click("Записать клиента")
        save()
        shows("Записан")
        shows("К визиту")
        val visit = db { dao().allAppointments() }.single()
        // Booking ties the entry to the new appointment through appointmentId.
        assertEquals(visit.id, db { waiting().all() }.single().appointmentId)
    }

    @Test fun latestBeforeEarliestIsRefused() {
        start()
        // The latest end comes before the earliest start, so the save must be refused and store
        // nothing.
        newEntry("12:00", "10:00")
        shows("Проверьте желаемое время начала и окончания")
        assertEquals(0, db { waiting().all() }.size)
    }

    @Test fun aClosedEntryMovesToClosed() {
        start()
        newEntry("10:00", "12:00")
        click("Закрыть")
        click("\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u0437\u0430\u044f\u0432\u043a\u0443")
        node("Закрыт")
        assertEquals("Закрыт", db { waiting().all() }.single().status)
    }

    @Test fun aMatchingEntryAlertsOnceAndItsTapOpensTheWaitingList() {
        // Recent Android versions post notifications only when this permission is granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        start()
        newEntry("10:00", "12:00")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor { notifications.allNotifications.isNotEmpty() }
        // A second refresh of the same match must not raise another alert.
        model.refreshWaiting()
        waitFor { !model.busy.value }
        assertEquals(1, notifications.allNotifications.size)
        // Keeps the intent behind the notification so it can be replayed later.
        val intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        // Leaves the waiting list first, so the tap must navigate back to it.
        click("Клиенты")
        tap(intent)
        shows("Есть место: ${monday.format(dateFormat)} в 10:00")
    }
}
