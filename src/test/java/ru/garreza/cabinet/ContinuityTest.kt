/*
 * Robolectric tests for visit reminders, messenger messages and follow-up invitations. Visits are
 * seeded straight into the database at times built by inMinutes. Shadows of AlarmManager,
 * NotificationManager and the activity then show what the app asked the system to do: the alarm
 * time, the notifications posted and the text shared through the chooser. Manual "sent" marks are
 * checked on screen, including losing the mark once the visit moves.
 */
package ru.garreza.cabinet

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.garreza.cabinet.data.ClientFollowUp
import ru.garreza.cabinet.data.ReminderReceiver
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.timeFormat

@RunWith(RobolectricTestRunner::class)
class ContinuityTest : CabinetUi() {
    private val minute = 60_000L
    /**
     * Rounds the current time down to a whole minute, then adds n minutes: at 10:00:42 with n = 30
     * the result is 10:30:00.
     */
    private fun inMinutes(n: Long) = (System.currentTimeMillis() / minute + n) * minute

    /**
     * The activity's last started intent must be a chooser; its EXTRA_INTENT holds the send
     * intent, whose text is returned, and the !! fails the test otherwise.
     */
    private fun sharedText(): String? {
        var text: String? = null
        scenario.onActivity { text = shadowOf(it).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT) }
        return text
    }

    @Test fun aDueVisitIsRemindedOnceAndTheReminderOpensIt() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        start()
        val later = seedVisit(inMinutes(2 * 24 * 60), "later")
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        more("Напоминания")
        // The first toggle on the reminders screen turns reminders on.
        rule.onAllNodes(isToggleable())[0].performClick()
        // With the default one-hour lead the alarm sits at the start minus 60 minutes; choosing 2
        // hours moves it to the start minus 120.
        waitFor { alarms.peekNextScheduledAlarm()?.triggerAtTime == later.start - 60 * minute }
        choose("Напоминать за", "2 часа")
        waitFor { alarms.peekNextScheduledAlarm()?.triggerAtTime == later.start - 120 * minute }
        val soon = seedVisit(inMinutes(30), "soon")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Two broadcasts must still leave one receipt and one notification: "soon", 30 minutes
        // away, is inside the lead, while "later", two days away, is not.
        repeat(2) {
            app.sendBroadcast(Intent(app, ReminderReceiver::class.java).setAction("ru.garreza.REMIND"))
            waitFor { db { continuity().receipts() }.isNotEmpty() && notifications.allNotifications.isNotEmpty() }
        }
        assertEquals(listOf("soon"), db { continuity().receipts() }.map { it.appointmentId })
        assertEquals(1, notifications.allNotifications.size)
        click("Клиенты")
        // The tap comes from the Clients tab, so showing the visit proves the notification
        // navigated there.
        tap(shadowOf(notifications.allNotifications.single().contentIntent).savedIntent)
        shows("Запись")
        shows(localTime(soon.start, zone).format(timeFormat))
    }

    @Test fun aMessageOpensTheMessengerAndIsMarkedSentUntilTheVisitMoves() {
        start()
        val visit = seedVisit(inMinutes(24 * 60))
        val time = localTime(visit.start, zone)
        more("Напоминания")
        click("Открыть месседжер")
        assertEquals("Анна, напоминаю о записи на ${time.format(dateFormat)} в ${time.format(timeFormat)}. Кабинет мастера. Пожалуйста, подтвердите визит.", sharedText())
        click("Отметить отправку вручную")
        shows("Отметить отправку?")
        click("Я отправил сообщение")
        shows("Отправка отмечена вручную")
        // Moving the start by an hour must drop the manual mark, since the mark counts only for
        // the same start.
        runBlocking { model.repo.dao.putAppointment(visit.copy(start = visit.start + 60 * minute)) }
        shows("Отправка не отмечена")
    }

    @Test fun aDueFollowUpIsInvitedAndLeavesTheListWhenMarked() {
        start()
        // A visit three days ago plus a follow-up dated today makes Anna due for an invitation.
        seedVisit(inMinutes(-3 * 24 * 60))
        runBlocking { model.continuity.put(ClientFollowUp("c", today.toString())) }
        more("Напоминания")
        shows("Анна · ${today.format(dateFormat)} · Пора пригласить")
        click("Отправить напоминание")
        assertEquals("Анна, приглашаю вас на повторный визит в Кабинет мастера. Подберём удобное время?", sharedText())
        click("Напоминание отправлено")
        shows("Отправка приглашения отмечена вручную")
        click("Понятно")
        shows("Нет клиентов для повторного приглашения")
    }
}
