/*
 * Opens cabinet.db through Room and turns DAO flows into eagerly started state flows that start
 * from empty defaults until their first query returns. Stock and ledger are rebuilt from their
 * repositories whenever any of their four source tables emits. Two collectors started in init
 * resync reminders and waiting-list alerts. User operations go through action, which runs one job
 * at a time, sets busy and puts errors in message. Restore and clear increment dataEpoch and reset
 * pending backup and export state, and the database is closed in onCleared.
 */
package ru.garreza.cabinet.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import ru.garreza.cabinet.data.Backup
import ru.garreza.cabinet.data.CabinetDb
import ru.garreza.cabinet.data.DataMaintenance
import ru.garreza.cabinet.data.Ledger
import ru.garreza.cabinet.data.MIGRATION_1_2
import ru.garreza.cabinet.data.MIGRATION_2_3
import ru.garreza.cabinet.data.MIGRATION_3_4
import ru.garreza.cabinet.data.MIGRATION_4_5
import ru.garreza.cabinet.data.MIGRATION_5_6
import ru.garreza.cabinet.data.Reminders
import ru.garreza.cabinet.data.Repository
import ru.garreza.cabinet.data.Settings
import ru.garreza.cabinet.data.SettingsStore
import ru.garreza.cabinet.data.StockLedger
import ru.garreza.cabinet.data.StockRepository
import ru.garreza.cabinet.data.WaitingAlerts
import ru.garreza.cabinet.data.WaitingRepository

class CabinetModel(app: Application) : AndroidViewModel(app) {
    /**
     * Room applies the listed migrations in sequence when opening an older file; with no
     * destructive fallback set, a version that has no migration path fails to open.
     */
    val db = Room.databaseBuilder(app, CabinetDb::class.java, "cabinet.db")
        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
        .build()
    val repo = Repository(db)
    val stockRepo = StockRepository(db)
    /**
     * The four table values are ignored and only trigger a recomputation: any change reruns
     * stockRepo.ledger(), which reads the data again. Until that first run, readers see the empty
     * StockLedger().
     */
    val stock = combine(repo.dao.materials(), repo.dao.norms(), repo.dao.movements(), repo.dao.batches()) { _, _, _, _ ->
        stockRepo.ledger()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, StockLedger())
    val settingsStore = SettingsStore(app, db)
    val clients = repo.dao.clients().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val services = repo.dao.services().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val visits = repo.dao.appointments().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val lines = repo.dao.lines().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Becomes true after the first real ledger computation and is never reset, so it tells an
     * empty initial Ledger() apart from a computed one.
     */
    val ledgerReady = MutableStateFlow(false)
    val ledger = combine(repo.dao.appointments(), repo.dao.lines(), repo.dao.payments(), repo.dao.expenses()) { _, _, _, _ ->
        repo.ledger().also { ledgerReady.value = true }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, Ledger())
    val days = repo.dao.days().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val exceptions = repo.dao.exceptions().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val settings = settingsStore.flow.stateIn(viewModelScope, SharingStarted.Eagerly, Settings())
    val waitingRepo = WaitingRepository(db)
    val waiting = db.waiting().watch().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val continuity = db.continuity()
    /**
     * Starts as null; the init collectors drop nulls, so no sync runs before a preferences row
     * exists.
     */
    val preferences = continuity.preferences().stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val followUps = continuity.followUps().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val photos = continuity.photos().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val messages = continuity.messages().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Null while no check has run or while one is in progress.
     */
    val diagnostics = MutableStateFlow<String?>(null)
    /**
     * Incremented after restore and clear, so observers can tell the whole data set was replaced.
     */
    val dataEpoch = MutableStateFlow(0)
    val backup = Backup(app, db)
    val preparedBackup = MutableStateFlow<Backup.Prepared?>(null)
    /**
     * Holds a built report until writeCsv saves it; restore and clear also discard it.
     */
    var pendingCsv: String? = null

    init {
        // Reminders and waiting-list alerts follow every change of visits, preferences, waiting
        // entries or the schedule.
        viewModelScope.launch {
            // Each emission of either source hands the combined value to the collector, which
            // triggers a reminder sync.
            combine(repo.dao.appointments(), continuity.preferences().filterNotNull(), AppointmentPrefsLambda())
                .collect(ReminderSyncCollector(this, app, this@CabinetModel))
        }
        viewModelScope.launch {
            // Folds the four schedule tables into one source, so a change to days, exceptions,
            // clients or services also reruns the alert sync.
            val schedule = combine(repo.dao.days(), repo.dao.exceptions(), repo.dao.clients(), repo.dao.services(), ScheduleListsLambda())
            combine(repo.dao.appointments(), db.waiting().watch(), continuity.preferences().filterNotNull(), schedule, CombinedListsLambda())
                .collect(WaitingAlertSyncCollector(this, app, this@CabinetModel))
        }
    }

    fun refreshWaiting() {
        viewModelScope.launch {
            // Sync failures are swallowed here, and busy and message are not touched, so this can
            // run alongside an action.
            runCatching { WaitingAlerts.sync(getApplication(), db) }
        }
    }

    /**
     * Goes through action, so the call is dropped while another job is running.
     */
    fun waitingAlerts(on: Boolean) = action {
        // The setting commits first; the sync below runs after commit, reads the new state and
        // withdraws the shown alerts when they are switched off.
        db.withTransaction { setWaitingAlerts(on) }
        WaitingAlerts.sync(getApplication(), db)
    }

    fun refreshReminders() {
        viewModelScope.launch {
            runCatching { Reminders.sync(getApplication(), db) }
        }
    }

    /**
     * Reminders are rescheduled from the new values right after they are saved; a failure in
     * either step shows up in message.
     */
    fun reminderSettings(enabled: Boolean, lead: Int) = action {
        setReminderSettings(enabled, lead)
        Reminders.sync(getApplication(), db)
    }

    /**
     * The success message is set only after the IO write returns; exceptions reach message through
     * action.
     */
    fun exportBackup(uri: Uri) = action {
        withContext(Dispatchers.IO) { exportBackupFile(uri) }
        message.value = "Резервная копия сохранена"
    }

    fun inspectBackup(uri: Uri) = action {
        // Clearing first means a failed inspection leaves no earlier copy selected, so
        // restoreBackup cannot pick up a stale file.
        preparedBackup.value = null
        preparedBackup.value = withContext(Dispatchers.IO) { inspectBackupFile(uri) }
    }

    fun restoreBackup() = action {
        // Restoring needs a prior successful inspectBackup; otherwise this exception text is shown
        // through action.
        val prepared = preparedBackup.value ?: throw IllegalArgumentException("Выберите копию заново")
        withContext(Dispatchers.IO) { backup.restore(prepared) }
        preparedBackup.value = null
        pendingCsv = null
        dataEpoch.value++
        message.value = "Данные восстановлены. Проверьте записи и при необходимости включите напоминания и уведомления ожидания"
    }

    fun runDiagnostics() = action {
        diagnostics.value = null
        diagnostics.value = withContext(Dispatchers.IO) {
            // integrity_check returns a single row reading ok when no problems are found; only the
            // first row is read here, and query failures become the shown text.
            runCatching { db.query("PRAGMA integrity_check", emptyArray()).use { cursor -> cursor.moveToFirst(); cursor.getString(0) } }
                .fold(
                    onSuccess = { result -> if (result == "ok") "База данных работает корректно" else "SQLite вернул ошибку: $result" },
                    onFailure = { it.message ?: "Неизвестная ошибка" },
                )
        }
    }

    /**
     * done runs only when the clear succeeds, because action calls it on success alone.
     */
    fun clearData(confirmation: String, done: () -> Unit) = action(done) {
        DataMaintenance.clear(db, confirmation)
        preparedBackup.value = null
        pendingCsv = null
        diagnostics.value = null
        // After the epoch bump, reminders and waiting alerts are resynced against the database as
        // the clear left it.
        dataEpoch.value++
        Reminders.sync(getApplication(), db)
        WaitingAlerts.sync(getApplication(), db)
        message.value = "Данные приложения удалены. Внешние резервные копии и защита входа сохранены"
    }

    fun addPhoto(clientId: String, uri: Uri, caption: String, consent: Boolean) = action {
        // The argument order (Boolean first) does not match this member, so the call resolves to
        // another addPhoto overload rather than recursing.
        addPhoto(consent, clientId, caption, uri)
        message.value = "Фото сохранено"
    }
    /**
     * True while an action job runs; the UI can use it to block input.
     */
    val busy = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    fun writeCsv(uri: Uri) {
        // The report is captured before the job starts; if none is pending, only a message is set
        // and no job is launched.
        val csv = pendingCsv
        if (csv == null) {
            message.value = "Экспорт прерван. Сформируйте отчёт заново"
            return
        }
        action {
            // The two-argument call resolves to another writeCsv, not to this one-argument method.
            withContext(Dispatchers.IO) { writeCsv(uri, csv) }
            pendingCsv = null
            message.value = "Отчёт CSV сохранён"
        }
    }

    // Runs one job at a time; calls made while another job is running are ignored.
    fun action(done: () -> Unit = {}, work: suspend () -> Unit) {
        // A call made while busy is dropped rather than queued, and its done callback is not run.
        if (busy.value) return
        busy.value = true
        viewModelScope.launch {
            try {
                runCatching { work() }.onSuccess { done() }.onFailure { message.value = it.message ?: "Ошибка" }
            } finally {
                // busy is reset even if the job throws or viewModelScope is cancelled.
                busy.value = false
            }
        }
    }
    /**
     * The model owns this database instance, so it closes it when it is cleared.
     */
    override fun onCleared() { db.close() }
}

/** The application of the model, for the extensions that open files through its resolver. */
internal val CabinetModel.application: Application get() = getApplication()
