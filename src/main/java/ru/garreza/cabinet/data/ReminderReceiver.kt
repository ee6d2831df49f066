package ru.garreza.cabinet.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.room.Room
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Перепланирование будильников и уведомлений.
 * На ru.garreza.REMIND, BOOT_COMPLETED, MY_PACKAGE_REPLACED, TIME_SET и
 * TIMEZONE_CHANGED синхронизирует напоминания и оповещения листа ожидания.
 * Открывает собственный экземпляр Room и закрывает его по завершении;
 * вся работа ограничена 8 секундами.
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val work = setOf("ru.garreza.REMIND", "android.intent.action.BOOT_COMPLETED",
            "android.intent.action.MY_PACKAGE_REPLACED",
            "android.intent.action.TIME_SET", "android.intent.action.TIMEZONE_CHANGED")
        // Unlisted actions return before goAsync, so no pending result is left open.
        if (intent.action !in work) return
        // Keeps the broadcast alive after onReceive returns; finish must run exactly once, which
        // the finally block ensures.
        val pending = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            val db = Room.databaseBuilder(context, CabinetDb::class.java, "cabinet.db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
                .build()
            try {
                // Bounds how long the result stays open; on timeout the waiting-list sync may
                // never run.
                withTimeout(8_000) {
                    Reminders.sync(context, db, true)
                    WaitingAlerts.sync(context, db)
                }
            } catch (e: Exception) {
                // Ошибки и таймаут игнорируются: приёмник всё равно должен завершиться
            } finally {
                // Closed before finish, while the process is still held active.
                db.close()
                pending.finish()
            }
        }
    }
}
