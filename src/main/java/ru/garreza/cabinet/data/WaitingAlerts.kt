/*
 * Keeps the waiting-list notifications in step with the database. sync loads every waiting entry
 * and the reference tables in one Room transaction and asks WaitingRules.first for a match for
 * each entry. For a new match it posts a notification tagged by entry id and stores the match
 * start with mark. Otherwise it cancels the notification and clears the mark. The Mutex makes sync
 * calls run one at a time, so two runs never interleave their notify and mark steps.
 */
package ru.garreza.cabinet.data

import android.Manifest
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

import java.time.ZoneId

import ru.garreza.cabinet.MainActivity
import ru.garreza.cabinet.R

// Фоновые уведомления о свободных местах для списка ожидания.
object WaitingAlerts {
    const val CHANNEL = "waiting"
    private val lock = Mutex()

    /**
     * Returns false if notifications are blocked in any of three ways: the POST_NOTIFICATIONS
     * permission is missing on API 33+, notifications are off for the app, or the channel's
     * importance is NONE. If the channel has not been created yet, getNotificationChannel gives
     * null, and null differs from IMPORTANCE_NONE, so the result is true.
     */
    fun enabled(c: Context): Boolean {
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(c, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return false
        val m = NotificationManagerCompat.from(c)
        if (!m.areNotificationsEnabled()) return false
        return Build.VERSION.SDK_INT < 26 ||
            m.getNotificationChannel(CHANNEL)?.importance != NotificationManager.IMPORTANCE_NONE
    }

    suspend fun sync(c: Context, db: CabinetDb, now: Long = System.currentTimeMillis()) = lock.withLock {
        if (Build.VERSION.SDK_INT >= 26) c.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(
                NotificationChannel(CHANNEL, "Свободные места для списка ожидания", NotificationManager.IMPORTANCE_DEFAULT)
            )
        db.withTransaction {
            // Without a prefs row the block returns at once, and existing notifications and marks
            // stay untouched.
            val prefs = db.continuity().prefs() ?: return@withTransaction
            val waiting = db.waiting().all()
            val clients = db.dao().allClients()
            val services = db.dao().allServices()
            val bookings = db.dao().allAppointments()
            val days = db.dao().allDays()
            val holidays = db.dao().allExceptions()
            val manager = NotificationManagerCompat.from(c)
            val active = mutableSetOf<String>()
            waiting.forEach { entry ->
                val match = if (clients.any { it.id == entry.clientId && !it.archived } &&
                    services.any { it.id == entry.serviceId && !it.archived }
                ) runCatching {
                    WaitingRules.first(entry, ZoneId.of(prefs.zone), days, holidays, bookings, now)
                }.getOrNull() else null
                // Every post and cancel uses id 2, so this tag alone tells one entry's
                // notification from another's.
                val tag = "wait:${entry.id}"
                if (match != null && prefs.waitAlerts && enabled(c)) {
                    active += tag
                    // A non-null notifiedStart means this entry was already announced, so a match
                    // that continues across syncs alerts only once.
                    if (entry.notifiedStart == null) {
                        val open = PendingIntent.getActivity(
                            c,
                            0,
                            Intent(c, MainActivity::class.java)
                                .setData(Uri.parse("cabinet://waiting/${entry.id}"))
                                .putExtra("waiting", true)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        val built = NotificationCompat.Builder(c, CHANNEL)
                            .setSmallIcon(R.drawable.ic_cabinet)
                            .setContentTitle("Есть место для клиента из ожидания")
                            .setContentText("Откройте список ожидания и проверьте подходящее время")
                            .setContentIntent(open)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true)
                            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                            .build()
                        try {
                            manager.notify(tag, 2, built)
                            // mark runs only after notify succeeds. If notify throws
                            // SecurityException, the entry stays unmarked and the next sync tries
                            // again.
                            db.waiting().mark(entry.id, match)
                        } catch (_: SecurityException) {}
                    }
                } else {
                    manager.cancel(tag, 2)
                    // Clearing the mark lets a later match notify again.
                    if (entry.notifiedStart != null) db.waiting().mark(entry.id, null)
                }
            }
            // Cancels leftover "wait:" notifications that got no active match in this run,
            // including those whose entries were deleted.
            c.getSystemService(NotificationManager::class.java).activeNotifications
                .filter { it.id == 2 && it.tag?.startsWith("wait:") == true && it.tag !in active }
                .forEach { manager.cancel(it.tag, 2) }
        }
    }
}
