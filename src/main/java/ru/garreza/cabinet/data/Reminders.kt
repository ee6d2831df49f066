/*
 * Keeps visit reminders in step with stored appointments and settings: one alarm, the shown
 * notifications and the notification receipts. sync is the single entry point. Under a mutex it
 * cancels the alarm, reads preferences, posts due reminders when asked to deliver, records a
 * receipt for each one, re-arms the alarm and removes stale notifications. Reminder notifications
 * all use id 1 and are told apart by the appointment id as tag.
 */
package ru.garreza.cabinet.data

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.room.withTransaction
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.garreza.cabinet.MainActivity
import ru.garreza.cabinet.R
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object Reminders {
    private const val CHANNEL = "visits"
    private val lock = Mutex()

    /**
     * Request code 0 and a fixed action give the same PendingIntent identity on every call, so
     * alarms.cancel(pending(c)) drops an alarm set by an earlier sync.
     */
    fun pending(c: Context) =
        PendingIntent.getBroadcast(
            c,
            0,
            Intent(c, ReminderReceiver::class.java).setAction("ru.garreza.REMIND"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

    fun enabled(c: Context): Boolean {
        // На API 33+ POST_NOTIFICATIONS — отдельное runtime-разрешение, отдельное от общего
        // переключателя уведомлений. Без него уведомление не покажется, поэтому проверяем оба барьера.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        val m = NotificationManagerCompat.from(c)
        if (!m.areNotificationsEnabled()) return false
        // Канал может быть отключён пользователем (IMPORTANCE_NONE) при включённых уведомлениях приложения.
        if (Build.VERSION.SDK_INT < 26) return true
        val ch = m.getNotificationChannel(CHANNEL)
        // A channel not yet created comes back null and counts as default importance, so reminders
        // count as enabled.
        return (ch?.importance ?: NotificationManager.IMPORTANCE_DEFAULT) != NotificationManager.IMPORTANCE_NONE
    }

    fun channel(c: Context) {
        if (Build.VERSION.SDK_INT >= 26)
            c.getSystemService(NotificationManager::class.java).createNotificationChannel(NotificationChannel(CHANNEL, "Напоминания о визитах", NotificationManager.IMPORTANCE_DEFAULT))
    }

    // Одна точка обновления для будильника, показанных уведомлений и локальных receipt.
    suspend fun sync(c: Context, db: CabinetDb, deliver: Boolean = false, now: Long = System.currentTimeMillis()) {
        // The mutex keeps concurrent syncs from interleaving alarm cancels, notifications and
        // receipt writes.
        lock.withLock {
            channel(c)
            val alarms = c.getSystemService(AlarmManager::class.java)
            // Cancelling first means every early return leaves no alarm armed; only the end of the
            // transaction sets a new one.
            alarms.cancel(pending(c))
            val s = db.continuity().prefs() ?: return
        // When reminders are off or cannot be shown, every posted reminder is withdrawn by its
        // tag.
        if (!s.reminders || !enabled(c)) {
            c.getSystemService(NotificationManager::class.java).activeNotifications
                .filter { it.id == 1 }.forEach {
                    NotificationManagerCompat.from(c).cancel(it.tag, 1)
                }
            return
        }
            db.withTransaction {
            val appointments = db.dao().allAppointments()
            val sent = db.continuity().receipts()
                .filter { it.kind == "notification" }
                .mapTo(mutableSetOf()) { it.token }
            // Posting happens only on deliver. An appointment qualifies when it is eligible, due
            // by now and its token has no notification receipt yet, so a repeated sync does not
            // notify twice.
            if (deliver) appointments.filter { ReminderPlan.eligible(it, now) && ReminderPlan.due(it, s.lead) <= now && ReminderPlan.token(it, s.lead) !in sent }.forEach { a ->
                val token = ReminderPlan.token(a, s.lead)
                // Request code 0 is shared, but the per-visit data URI keeps each content intent
                // distinct, so FLAG_UPDATE_CURRENT does not overwrite another visit's extras.
                val pending = PendingIntent.getActivity(
                    c,
                    0,
                    Intent(c, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .setData(Uri.parse("cabinet://visit/${a.id}"))
                        .putExtra("visitId", a.id),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                val time = java.time.Instant.ofEpochMilli(a.start).atZone(ZoneId.of(s.zone))
                    .format(DateTimeFormatter.ofPattern("HH:mm"))
                val notification = NotificationCompat.Builder(c, CHANNEL)
                    .setSmallIcon(R.drawable.ic_cabinet)
                    .setContentTitle("Визит в $time")
                    .setContentText("Откройте кабинет, чтобы проверить запись")
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    // На экране блокировки содержимое уведомления скрыто.
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setOnlyAlertOnce(true)
                    .build()
                // The receipt is written only after notify succeeds. On SecurityException nothing
                // is recorded, so the visit is retried on a later sync. Adding to sent keeps next
                // from choosing it again.
                try {
                    NotificationManagerCompat.from(c).notify(a.id, 1, notification)
                    db.continuity().mark(ReminderReceipt(token, a.id, a.start, "notification", now))
                    sent += token
                } catch (_: SecurityException) {}
            }
            // A due time already past, say now minus 5000 ms, becomes now plus 1000 ms.
            ReminderPlan.next(appointments, sent, s.lead, now)?.let { next ->
                alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, maxOf(now + 1_000, ReminderPlan.due(next, s.lead)), pending(c))
            }
            // Shown reminders are withdrawn when their appointment is gone, is no longer eligible
            // or is not yet due.
            c.getSystemService(NotificationManager::class.java).activeNotifications.filter { it.id == 1 }.forEach { active ->
                val a = appointments.firstOrNull { it.id == active.tag }
                if (a == null || !ReminderPlan.eligible(a, now) || ReminderPlan.due(a, s.lead) > now)
                    NotificationManagerCompat.from(c).cancel(active.tag, 1)
            }
            }
        }
    }
}
