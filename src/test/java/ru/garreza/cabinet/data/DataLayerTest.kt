/*
 * Tests the repositories, migrations, backup and settings store directly against Room, without the
 * UI. Each test gets a fresh in-memory CabinetDb, wrapped by Repository and StockRepository and
 * closed after the test. Rule violations come out as IllegalArgumentException; message runs a
 * suspend block, requires that exception and returns its text for comparison. seed stores a
 * client, a 60-minute service and a visit "a" at 10:00 that later steps build on.
 */
package ru.garreza.cabinet.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.ZoneId
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.garreza.cabinet.domain.Stock

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Held in memory and built for each test instance, so nothing carries over between tests.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, CabinetDb::class.java).build()
    private val repo = Repository(db)
    private val stock = StockRepository(db)
    private val zone = ZoneId.of("Europe/Moscow")
    /**
     * Minutes after midnight on one fixed day in the Moscow zone, as epoch milliseconds; at(600)
     * is 10:00.
     */
    private fun at(minutes: Int) = LocalDate.of(2026, 3, 2).atStartOfDay(zone).plusMinutes(minutes.toLong()).toInstant().toEpochMilli()
    /**
     * Fails the test if the block returns normally or throws any other type.
     */
    private fun message(block: suspend () -> Unit) = assertThrows(IllegalArgumentException::class.java) { runBlocking { block() } }.message

    @After fun close() = db.close()

    private suspend fun seed(): Appointment {
        repo.saveClient(Client("c", "Анна"))
        repo.saveService(Service("s", "Маникюр", price = 200000, minutes = 60))
        // The visit starts at 10:00, lasts 60 minutes and costs 200000, the service's price, and
        // is saved with that one service.
        return Appointment("a", "c", at(600), 60, price = 200000).also { repo.saveAppointment(it, setOf("s"), zone) }
    }

    @Test fun migrationsBringAVersionOneFileToTheCurrentSchema() = runBlocking {
        // The parent folder may not exist in a fresh Robolectric sandbox, so it is created before
        // SQLite opens the file.
        val file = context.getDatabasePath("old.db").apply { parentFile!!.mkdirs() }
        // Writes the version-one tables and rows by raw SQL; user_version 1 makes Room treat the
        // file as schema 1 and run the migration chain.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            listOf(
                "CREATE TABLE Client (id TEXT NOT NULL, name TEXT NOT NULL, phone TEXT NOT NULL, phoneKey TEXT NOT NULL, messenger TEXT NOT NULL, birthday TEXT NOT NULL, notes TEXT NOT NULL, archived INTEGER NOT NULL, PRIMARY KEY(id))",
                "CREATE INDEX index_Client_phoneKey ON Client (phoneKey)",
                "CREATE TABLE Service (id TEXT NOT NULL, name TEXT NOT NULL, category TEXT NOT NULL, price INTEGER NOT NULL, minutes INTEGER NOT NULL, archived INTEGER NOT NULL, PRIMARY KEY(id))",
                "CREATE TABLE Appointment (id TEXT NOT NULL, clientId TEXT NOT NULL, start INTEGER NOT NULL, minutes INTEGER NOT NULL, buffer INTEGER NOT NULL, price INTEGER NOT NULL, status TEXT NOT NULL, notes TEXT NOT NULL, revision INTEGER NOT NULL, PRIMARY KEY(id), FOREIGN KEY(clientId) REFERENCES Client(id) ON UPDATE NO ACTION ON DELETE RESTRICT)",
                "CREATE INDEX index_Appointment_clientId ON Appointment (clientId)",
                "CREATE INDEX index_Appointment_start ON Appointment (start)",
                "CREATE TABLE AppointmentService (appointmentId TEXT NOT NULL, serviceId TEXT NOT NULL, name TEXT NOT NULL, price INTEGER NOT NULL, minutes INTEGER NOT NULL, PRIMARY KEY(appointmentId, serviceId), FOREIGN KEY(appointmentId) REFERENCES Appointment(id) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(serviceId) REFERENCES Service(id) ON UPDATE NO ACTION ON DELETE RESTRICT)",
                "CREATE INDEX index_AppointmentService_serviceId ON AppointmentService (serviceId)",
                "CREATE TABLE WorkDay (weekday INTEGER NOT NULL, enabled INTEGER NOT NULL, open INTEGER NOT NULL, close INTEGER NOT NULL, breakStart INTEGER NOT NULL, breakEnd INTEGER NOT NULL, PRIMARY KEY(weekday))",
                "CREATE TABLE DayException (date TEXT NOT NULL, enabled INTEGER NOT NULL, open INTEGER NOT NULL, close INTEGER NOT NULL, breakStart INTEGER NOT NULL, breakEnd INTEGER NOT NULL, PRIMARY KEY(date))",
                "INSERT INTO Client VALUES ('c', 'Анна', '', '', '', '', '', 0)",
                "INSERT INTO Appointment VALUES ('a', 'c', 1000000, 90, 15, 100, 'Завершена', '', 0)",
                "PRAGMA user_version = 1",
            ).forEach(old::execSQL)
        }
        // Each step from 1 to 6 must be registered, since a missing step would make opening the
        // file fail.
        val migrated = Room.databaseBuilder(context, CabinetDb::class.java, "old.db")
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6).build()
        try {
            // The old completed visit gets completedAt equal to its start plus its 90 minutes:
            // 1000000 + 90 × 60000 = 6400000, without the 15-minute buffer.
            assertEquals(6400000L, migrated.dao().appointment("a")!!.completedAt)
            // Writing and reading default preferences shows that the table behind continuity
            // exists after migration.
            migrated.continuity().put(CabinetPreferences())
            assertEquals(CabinetPreferences(), migrated.continuity().prefs())
        } finally { migrated.close() }
    }

    @Test fun visitSavesKeepRevisionsAndCompletedServices() = runBlocking {
        val a = seed()
        // Saving a copy moves the stored revision on, so the original a is now stale.
        repo.saveAppointment(a.copy(notes = "гель"), setOf("s"), zone)
        assertEquals("Запись уже изменена. Закройте форму и откройте её снова", message { repo.saveAppointment(a, setOf("s"), zone) })
        repo.saveClient(Client("d", "Вера"))
        // Visit b at 10:30 overlaps a, which runs from 10:00 to 11:00.
        assertEquals("Время занято записью или перерывом", message { repo.saveAppointment(Appointment("b", "d", at(630), 30, price = 0), setOf("s"), zone) })
        // The same time five days later falls on a day that the schedule keeps off.
        assertEquals("Выбран выходной день", message { repo.saveAppointment(Appointment("b", "d", at(600) + 5 * 86_400_000L, 30, price = 0), setOf("s"), zone) })
        stock.saveMaterial(Material("m", "Гель"))
        stock.saveNorm(ConsumptionNorm("s", "m", 3000))
        // Read back from the database, so done carries the current revision.
        val done = db.dao().appointment("a")!!.copy(status = "Завершена")
        // The norm needs 3000 and no stock is on hand, so completion is refused and the visit
        // stays planned.
        assertEquals("Не хватает Гель: нужно 3 мл, доступно 0. Пополните остаток; завершение не сохранено", message { repo.saveAppointment(done, setOf("s"), zone) })
        assertEquals("Запланирована", db.dao().appointment("a")!!.status)
        stock.movement(StockCommand("r", "m", "Поступление", 5000, value = 50000))
        // With 5000 received, completion succeeds and writes 3000 off.
        repo.saveAppointment(done, setOf("s"), zone)
        repo.saveService(Service("t", "Дизайн", price = 0, minutes = 10))
        // Changing the services of a completed visit must throw; only the exception is required.
        message { repo.saveAppointment(db.dao().appointment("a")!!, setOf("s", "t"), zone) }
        // 5000 − 3000 = 2000 shows that the refused change wrote nothing off again.
        assertEquals(2000L, Stock.balance("m", db.dao().allMovements()))
    }

    @Test fun paymentResubmitIsHarmlessButAnotherUnderTheSameIdIsRefused() = runBlocking {
        seed()
        val p = Payment("p", "a", 50000, occurredAt = at(700))
        repo.savePayment(p)
        // An identical resubmission is accepted and stores nothing new.
        repo.savePayment(p)
        assertEquals("Операция с таким номером уже сохранена. Откройте форму заново", message { repo.savePayment(p.copy(amount = 60000)) })
        // A new id that points at a visit that does not exist is refused.
        assertEquals("Сначала сохраните запись", message { repo.savePayment(p.copy(id = "q", appointmentId = "none")) })
        assertEquals(listOf(p), db.dao().allPayments())
    }

    @Test fun stockMovementsAreIdempotentAndKeepTheUnit() = runBlocking {
        stock.saveMaterial(Material("m", "Гель"))
        val receipt = StockCommand("r", "m", "Поступление", 5000, value = 100000)
        stock.movement(receipt)
        // The identical resubmission leaves a single receipt of 5000.
        stock.movement(receipt)
        assertEquals(5000L, Stock.balance("m", db.dao().allMovements()))
        assertEquals("Операция уже сохранена с другими данными", message { stock.movement(receipt.copy(quantity = 1)) })
        // A correction to 5000 equals the current balance, so nothing would change.
        assertEquals("Остаток не изменился", message { stock.movement(StockCommand("k", "m", "Корректировка", 5000, notes = "пересчёт")) })
        // The cost of a write-off is derived, so any value entered is refused.
        assertEquals("Стоимость расхода рассчитывается автоматически; очистите введённую стоимость", message { stock.movement(StockCommand("w", "m", "Списание", 1000, value = 5, notes = "брак")) })
        // After a movement, the unit of the material is fixed.
        assertEquals("Единицу нельзя менять после движения или привязки нормы. Создайте другой материал", message { stock.saveMaterial(db.dao().material("m")!!.copy(unit = "г")) })
        // Revision 5 does not match the stored card.
        assertEquals("Карточка уже изменена. Откройте её заново", message { stock.saveMaterial(Material("m", "Гель", revision = 5)) })
    }

    @Test fun waitingEntriesFollowTheirRevisionAndStatus() = runBlocking {
        seed()
        val waiting = WaitingRepository(db)
        val w = WaitingEntry("w", "c", "s", "2026-03-02", "2026-03-09")
        waiting.save(w)
        // Revision 5 does not match the saved entry.
        assertEquals("Заявка изменилась. Откройте её заново", message { waiting.save(w.copy(revision = 5)) })
        waiting.close("w")
        // With revision 1 the refusal is the status message: a closed entry cannot be edited.
        assertEquals("Редактировать можно только активную заявку", message { waiting.save(w.copy(revision = 1)) })
        assertEquals("Заявка уже закрыта", message { waiting.close("w") })
    }

    @Test fun aSchemaFourCopyIsUpgradedOnRestore() = runBlocking {
        val data = JSONObject()
        // Builds data.json as a schema-4 copy, with every table Backup knows except WaitingEntry,
        // all empty except the two filled below.
        Backup.tables.filter { it != "WaitingEntry" }.forEach { data.put(it, JSONArray()) }
        data.getJSONArray("Client").put(JSONObject().put("id", "c").put("name", "Анна").put("phone", "").put("phoneKey", "").put("messenger", "").put("birthday", "").put("notes", "").put("archived", 0))
        // The preference row has no waitAlerts column, as in schema 4.
        data.getJSONArray("CabinetPreferences").put(JSONObject().put("id", 1).put("zone", "Europe/Moscow").put("dark", 1).put("master", "").put("cabinet", "Кабинет").put("reminders", 1).put("lead", 60))
        val bytes = data.toString().toByteArray()
        // The manifest declares the format, schema 4, createdAt 5 and a SHA-256 digest taken over
        // the same bytes that go into the zip as data.json.
        val manifest = JSONObject().put("format", "beauty-cabinet").put("version", 1).put("schema", 4).put("createdAt", 5).put("sha256", Backup.digest(bytes))
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                listOf("manifest.json" to manifest.toString().toByteArray(), "data.json" to bytes).forEach { (name, part) -> z.putNextEntry(ZipEntry(name)); z.write(part); z.closeEntry() }
            }
        }.toByteArray()
        val backup = Backup(context, db)
        // prepare yields the preview counts and createdAt that the test checks before calling
        // restore.
        val prepared = backup.prepare(ByteArrayInputStream(zip))
        assertEquals(listOf(1, 0), listOf(prepared.clients, prepared.visits))
        assertEquals(5L, prepared.createdAt)
        backup.restore(prepared)
        // The restored preferences take dark and cabinet from the copy and have waitAlerts false.
        assertEquals(CabinetPreferences(dark = true, cabinet = "Кабинет", waitAlerts = false), db.continuity().prefs())
        assertEquals(listOf("Анна"), db.dao().allClients().map { it.name })
    }

    @Test fun settingsMoveFromTheOldStoreOnce() = runBlocking {
        // Writes the old keys into the process-wide store before SettingsStore reads them.
        context.store.edit { it[stringPreferencesKey("zone")] = "Asia/Yekaterinburg"; it[booleanPreferencesKey("dark")] = true }
        val store = SettingsStore(context, db)
        // The first emission already carries the moved zone and the dark flag.
        assertEquals(Settings("Asia/Yekaterinburg", true), store.flow.first())
        // The old store is one per process and outlives this test.
        context.store.edit { it.clear() }
        // Makes runBlocking return Unit, so the test method returns Unit as JUnit requires,
        // instead of the Preferences that edit returns.
        Unit
    }
}
