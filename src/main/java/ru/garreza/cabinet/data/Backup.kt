/*
 * Exports the whole Room database to a zip holding manifest.json and data.json, and imports such a
 * zip in two steps. write turns every row of each table into JSON, with blobs as base64 and the
 * data's SHA-256 in the manifest. prepare checks the archive, upgrades schema 4 and 5 data in
 * place, and trial-loads it into a throwaway in-memory database. restore then wipes the live
 * tables and inserts the same JSON. The tables list sets the order for export and insert, and its
 * reverse sets the order for deletes.
 */
package ru.garreza.cabinet.data

import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.room.Room
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneId
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject
import ru.garreza.cabinet.domain.Stock
import ru.garreza.cabinet.domain.paymentMethods
import ru.garreza.cabinet.domain.statuses
import ru.garreza.cabinet.domain.stockUnits

class Backup(private val context: Context, private val db: CabinetDb) {
    /**
     * Result of prepare, handed unchanged to restore. data is the already upgraded and validated
     * JSON, and the counts and createdAt come from it and the manifest for display.
     */
    class Prepared(
        internal val data: JSONObject,
        val clients: Int,
        val visits: Int,
        val photos: Int,
        val createdAt: Long
    )

    /**
     * Reads all tables inside one transaction so the export is a consistent snapshot. It refuses
     * to run until the preferences row exists.
     */
    suspend fun write(output: OutputStream, now: Long = System.currentTimeMillis()) {
        val data = db.withTransaction {
            require(db.continuity().prefs() != null) { "Подождите загрузки настроек и повторите сохранение" }
            var total = 0
            JSONObject().also { root ->
                tables.forEach { table ->
                    val rows = JSONArray()
                    // SELECT * lets each cell be stored under its column name and converted by its
                    // runtime SQLite type.
                    db.openHelper.writableDatabase.query("SELECT * FROM `$table`").use { c ->
                        while (c.moveToNext()) {
                            // The counter runs across all tables, not per table. For example,
                            // 60,000 clients plus 40,001 visits fails on the last visit.
                            require(++total <= 100_000) { "В копии больше 100 000 записей" }
                            val row = JSONObject()
                            for (i in 0 until c.columnCount) {
                                val name = c.getColumnName(i)
                                // A REAL cell falls to the else branch, so any floating-point
                                // value makes the export fail.
                                when (c.getType(i)) {
                                    Cursor.FIELD_TYPE_NULL -> row.put(name, JSONObject.NULL)
                                    Cursor.FIELD_TYPE_INTEGER -> row.put(name, c.getLong(i))
                                    Cursor.FIELD_TYPE_STRING -> {
                                        val value = c.getString(i)
                                        require(value.length <= 100_000) { "Слишком длинное текстовое поле для копии" }
                                        row.put(name, value)
                                    }
                                    // Wrapping the bytes in an object with the single key "blob"
                                    // lets insert tell blobs from text. NO_WRAP keeps the base64
                                    // free of line breaks.
                                    Cursor.FIELD_TYPE_BLOB -> row.put(name, JSONObject().put("blob", Base64.encodeToString(c.getBlob(i), Base64.NO_WRAP)))
                                    else -> error("Неподдерживаемый тип данных")
                                }
                            }
                            rows.put(row)
                        }
                    }
                    root.put(table, rows)
                }
            }
        }
        /**
         * The size limit applies to the UTF-8 bytes actually written, and the hash below is taken
         * over these same bytes.
         */
        val part = data.toString().toByteArray(Charsets.UTF_8)
        require(part.size <= LIMIT) { "Копия превышает 64 МБ. Уменьшите число фотографий" }
        /**
         * The schema number recorded here must fall in the 4..6 range that prepare accepts.
         */
        val manifest = JSONObject().put("format", "beauty-cabinet").put("version", 1).put("schema", 6)
            .put("createdAt", now).put("sha256", digest(part)).toString().toByteArray(Charsets.UTF_8)
        /**
         * Closing the ZipOutputStream also closes the caller's output stream. The manifest is
         * written first, then the data.
         */
        ZipOutputStream(output).use { zip ->
            listOf("manifest.json" to manifest, "data.json" to part).forEach { (name, bytes) ->
                zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry()
            }
        }
    }

    /**
     * Does not touch the live database. All checks run against the archive and a temporary
     * in-memory copy.
     */
    suspend fun prepare(input: InputStream): Prepared {
        val parts = mutableMapOf<String, ByteArray>()
        var total = 0
        ZipInputStream(input).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                // Only the two known names are allowed, each at most once, and never as
                // directories. Anything else rejects the whole archive.
                require(entry.name in setOf("manifest.json", "data.json") && !entry.isDirectory && entry.name !in parts) { "Неизвестная структура архива" }
                // bounded reads to the end of the current entry. The manifest is capped at 4096
                // bytes and the data at LIMIT.
                val bytes = bounded(zip, if (entry.name == "manifest.json") 4096 else LIMIT)
                // The running total guards the whole archive: LIMIT plus the manifest allowance.
                total += bytes.size; require(total <= LIMIT + 4096) { "Слишком большой архив" }
                parts[entry.name] = bytes; zip.closeEntry()
            }
        }
        require(parts.keys == setOf("manifest.json", "data.json")) { "Архив неполный" }
        val manifest = JSONObject(parts.getValue("manifest.json").toString(Charsets.UTF_8))
        require(manifest.getString("format") == "beauty-cabinet" && manifest.getInt("version") == 1 && manifest.getInt("schema") in 4..6) { "Эта версия копии не поддерживается" }
        val schema = manifest.getInt("schema")
        val dataBytes = parts.getValue("data.json")
        // The hash is compared on the raw bytes before parsing, so any edited or truncated
        // data.json is rejected.
        require(digest(dataBytes) == manifest.getString("sha256")) { "Контрольная сумма не совпадает: архив повреждён" }
        val data = JSONObject(dataBytes.toString(Charsets.UTF_8))
        // The table set must match exactly. Backups before schema 6 have no WaitingEntry, and an
        // extra or missing table is an error.
        val expectedTables = if (schema < 6) tables.filterNot { it == "WaitingEntry" }.toSet() else tables.toSet()
        require(data.keys().asSequence().toSet() == expectedTables) { "Неполный состав таблиц" }
        // Schema 4 preferences lack dailyClients and get 4. A schema 4 file then also passes the
        // schema < 6 step, so it ends with dailyClients=4, waitAlerts=0 and an empty WaitingEntry.
        if (schema == 4) {
            val preferences = data.getJSONArray("CabinetPreferences")
            for (i in 0 until preferences.length()) {
                val row = preferences.getJSONObject(i)
                require(!row.has("dailyClients")) { "Неверные поля старой копии" }; row.put("dailyClients", 4)
            }
        }
        if (schema < 6) {
            data.put("WaitingEntry", JSONArray())
            val preferences = data.getJSONArray("CabinetPreferences")
            for (i in 0 until preferences.length()) {
                val row = preferences.getJSONObject(i)
                require(!row.has("waitAlerts")); row.put("waitAlerts", 0)
            }
        }
        // The staging database is built from the same Room class, so it has the current schema.
        // insert and validate run there, and it is closed even on failure. Because the upgrades
        // above edited data in place, Prepared carries the upgraded JSON.
        val staging = Room.inMemoryDatabaseBuilder(context, CabinetDb::class.java).build()
        try {
            staging.withTransaction { insert(staging.openHelper.writableDatabase, data); validate(staging) }
        } finally { staging.close() }
        // The counts are simply row counts of the JSON arrays.
        return Prepared(data, data.getJSONArray("Client").length(), data.getJSONArray("Appointment").length(), data.getJSONArray("WorkPhoto").length(), manifest.getLong("createdAt"))
    }

    /**
     * Everything runs in one transaction, so any failed check rolls back and the existing data
     * stays.
     */
    suspend fun restore(p: Prepared) = db.withTransaction {
        val target = db.openHelper.writableDatabase
        // Foreign-key checks are deferred to commit, so deletes and inserts may temporarily break
        // references.
        target.execSQL("PRAGMA defer_foreign_keys=ON")
        // Deleting in reverse table order removes child rows before their parents.
        tables.reversed().forEach { target.execSQL("DELETE FROM `$it`") }
        insert(target, p.data)
        validate(db)
        // После восстановления напоминания и оповещения выключены, отметки уведомлений сброшены.
        target.execSQL("UPDATE CabinetPreferences SET reminders=0, waitAlerts=0")
        target.execSQL("UPDATE WaitingEntry SET notifiedStart=NULL")
    }

    private fun insert(target: SupportSQLiteDatabase, data: JSONObject) {
        target.execSQL("PRAGMA defer_foreign_keys=ON")
        var total = 0
        tables.forEach { table ->
            val columns = linkedMapOf<String, String>()
            target.query("PRAGMA table_info(`$table`)").use { c ->
                while (c.moveToNext()) columns[c.getString(1)] = c.getString(2)
            }
            val rows = data.getJSONArray(table)
            total += rows.length(); require(total <= 100_000) { "Слишком много записей в копии" }
            // One compiled statement per table is reused for every row. clearBindings stops values
            // from the previous row from carrying over.
            val sql = "INSERT INTO `$table` (${columns.keys.joinToString { "`$it`" }}) VALUES (${columns.keys.joinToString { "?" }})"
            target.compileStatement(sql).use { statement ->
                for (r in 0 until rows.length()) {
                    val row = rows.getJSONObject(r)
                    // Each row must carry exactly the table's columns, no more and no fewer.
                    require(row.keys().asSequence().toSet() == columns.keys) { "Неверные поля таблицы $table" }
                    statement.clearBindings()
                    columns.entries.forEachIndexed { index, (name, type) ->
                        val value = row.get(name)
                        when {
                            // NULL is bound whatever the declared type. A NOT NULL column then
                            // fails at executeInsert.
                            value == JSONObject.NULL -> statement.bindNull(index + 1)
                            type == "INTEGER" -> {
                                // org.json parses whole numbers as Int or Long. A value such as
                                // 1.5 arrives as Double and is rejected.
                                require(value is Int || value is Long) { "Неверное целое число" }
                                statement.bindLong(index + 1, (value as Number).toLong())
                            }
                            type == "TEXT" -> {
                                require(value is String && value.length <= 100_000) { "Неверный текст" }
                                statement.bindString(index + 1, value)
                            }
                            type == "BLOB" -> {
                                // The blob object must have exactly one key. getString("blob")
                                // throws if that key has another name. The 800,000-byte cap
                                // applies to the decoded bytes.
                                require(value is JSONObject && value.length() == 1)
                                val bytes = Base64.decode(value.getString("blob"), Base64.NO_WRAP)
                                require(bytes.size <= 800_000) { "Слишком большая фотография" }
                                statement.bindBlob(index + 1, bytes)
                            }
                            else -> throw IllegalArgumentException("Неверный тип поля")
                        }
                    }
                    statement.executeInsert()
                }
            }
        }
    }

    /**
     * Runs on both the staging and the live database, after inserting. It checks SQLite
     * referential and file integrity first, then the app's value rules.
     */
    private suspend fun validate(target: CabinetDb) {
        val database = target.openHelper.writableDatabase
        // foreign_key_check returns one row per violation, so any row means a broken reference.
        database.query("PRAGMA foreign_key_check").use { require(!it.moveToFirst()) { "Нарушены связи записей" } }
        database.query("PRAGMA integrity_check").use { require(it.moveToFirst() && it.getString(0) == "ok") { "База повреждена" } }
        val dao = target.dao()
        target.waiting().all().forEach {
            WaitingRules.validate(it)
            require(it.createdAt >= 0 && (it.notifiedStart == null || it.notifiedStart >= 0)) { "Неверная дата ожидания" }
            // An entry with status "Записан" must point to an existing appointment of the same
            // client. Every other status must have no appointment.
            if (it.status == "Записан") require(it.appointmentId?.let { id -> dao.appointment(id) }?.let { appointment -> appointment.clientId == it.clientId } == true) { "Неверная связь заявки ожидания" } else require(it.appointmentId == null) { "У активной/закрытой заявки не должно быть записи" }
        }
        val prefs = requireNotNull(target.continuity().prefs()) { "В копии нет настроек" }
        // ZoneId.of throws on an unknown zone id, which rejects the backup.
        ZoneId.of(prefs.zone)
        require(prefs.dailyClients in 1..50 && prefs.lead in listOf(15, 30, 60, 120, 1440) && prefs.cabinet.isNotBlank()) { "Неверные настройки" }
        // Exactly one preferences row is allowed.
        database.query("SELECT COUNT(*) FROM CabinetPreferences").use { require(it.moveToFirst() && it.getInt(0) == 1) }
        dao.allAppointments().forEach { require(it.minutes in 1..720 && it.buffer in 0..180 && it.price in 0..10_000_000_000L && it.status in statuses) { "Неверные данные визита" } }
        val payments = dao.allPayments()
        payments.forEach {
            require(it.amount in 1..10_000_000_000L && it.kind in listOf("Оплата", "Возврат") && it.method in paymentMethods) { "Неверный платёж" }
            // A refund must point to a payment of kind "Оплата" on the same appointment that
            // occurred no later than the refund.
            if (it.kind == "Оплата") require(it.refundOf == null) { "Оплата не может быть возвратом" }
            else require(payments.find { p -> p.id == it.refundOf }?.let { p -> p.kind == "Оплата" && p.appointmentId == it.appointmentId && p.occurredAt <= it.occurredAt } == true) { "Возврат не связан с исходной оплатой этой записи" }
        }
        // For example, a 1000 payment with refunds of 600 and 500 totals 1100 and fails.
        payments.filter { it.kind == "Оплата" }.forEach { source ->
            require(payments.filter { it.refundOf == source.id }.sumOf { it.amount } <= source.amount) { "Возвраты превышают исходную оплату" }
        }
        dao.allExpenses().forEach { require(it.amount in 1..10_000_000_000L && it.method in paymentMethods) { "Неверный расход" } }
        val movements = dao.allMovements()
        dao.allMaterials().forEach { material ->
            val history = movements.filter { it.materialId == material.id }
            // The balance is the sum of all movements. addExact throws ArithmeticException on
            // overflow instead of wrapping around.
            val quantity = history.fold(0L) { sum, movement -> Math.addExact(sum, movement.quantity) }
            val value = history.fold(0L) { sum, movement -> Math.addExact(sum, movement.value) }
            require(material.unit in stockUnits && material.minimum in 0..Stock.MAX_QUANTITY && quantity in 0..Stock.MAX_QUANTITY && value >= 0) { "Неверные складские остатки" }
        }
        movements.forEach { movement ->
            if (movement.reversalOf != null) movements.find { it.id == movement.reversalOf }?.takeIf { original -> original.reversalOf == null && original.materialId == movement.materialId && original.quantity == Math.negateExact(movement.quantity) && original.value == Math.negateExact(movement.value) } ?: throw IllegalArgumentException("Неверное восстановление материала")
        }
        database.validateNoRows("SELECT id FROM Service WHERE minutes NOT BETWEEN 1 AND 720 OR price NOT BETWEEN 0 AND 10000000000 OR archived NOT IN (0,1)")
        database.validateNoRows("SELECT appointmentId FROM AppointmentService WHERE minutes NOT BETWEEN 1 AND 720 OR price NOT BETWEEN 0 AND 10000000000")
        database.validateNoRows("SELECT id FROM Client WHERE archived NOT IN (0,1)")
        database.validateNoRows("SELECT id FROM CabinetPreferences WHERE dark NOT IN (0,1) OR reminders NOT IN (0,1) OR waitAlerts NOT IN (0,1)")
        database.validateNoRows("SELECT serviceId FROM ConsumptionNorm WHERE quantity NOT BETWEEN 1 AND 1000000000000")
        // Times are minutes of the day. For example, open 540 and close 1080 mean 9:00 to 18:00,
        // and the break must lie between them.
        listOf("WorkDay", "DayException").forEach { database.validateNoRows("SELECT * FROM `$it` WHERE enabled NOT IN (0,1) OR open NOT BETWEEN 0 AND 1439 OR close NOT BETWEEN 1 AND 1439 OR open>=close OR breakStart<open OR breakEnd<breakStart OR breakEnd>close") }
        database.validateNoRows("SELECT weekday FROM WorkDay WHERE weekday NOT BETWEEN 1 AND 7")
        // LocalDate.parse throws on text that is not an ISO date, rejecting the backup.
        database.query("SELECT date FROM DayException").use { while (it.moveToNext()) LocalDate.parse(it.getString(0)) }
        database.query("SELECT date FROM ClientFollowUp").use { while (it.moveToNext()) LocalDate.parse(it.getString(0)) }
        database.query("SELECT consentAt FROM WorkPhoto").use { while (it.moveToNext()) require(it.getLong(0) > 0) { "Нет отметки разрешения на фото" } }
        database.query("SELECT image FROM WorkPhoto").use { while (it.moveToNext()) {
            val bytes = it.getBlob(0)
            // The bounds-only decode reads just the header, so oversized images are rejected
            // before any pixels are allocated. The full decode that follows proves the data is a
            // readable image, and recycle frees it at once.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            require(options.outWidth in 1..1600 && options.outHeight in 1..1600) { "Повреждена фотография" }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IllegalArgumentException("Фотография не декодируется")
            bitmap.recycle()
        } }
    }

    companion object {
        const val LIMIT = 64 * 1024 * 1024
        /**
         * Order matters: parents come before the tables that reference them. The same list is the
         * required key set of data.json.
         */
        val tables = listOf(
            "Client", "Service", "Appointment", "AppointmentService", "WorkDay", "DayException", "Payment", "Expense",
            "Material", "ConsumptionNorm", "StockBatch", "StockMovement", "CabinetPreferences", "WorkPhoto", "ReminderReceipt", "ClientFollowUp", "WaitingEntry"
        )
        /**
         * Produces lower-case hex, 64 characters, the form stored in and compared against the
         * manifest.
         */
        fun digest(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        private fun SupportSQLiteDatabase.validateNoRows(sql: String) = query(sql).use { require(!it.moveToFirst()) { "Недопустимые значения в копии" } }
        /**
         * Reads until the stream ends, which for a ZipInputStream is the end of the current entry.
         * It fails as soon as the running total passes limit, before buffering more.
         */
        fun bounded(input: InputStream, limit: Int = LIMIT): ByteArray = ByteArrayOutputStream().also { out ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE); var total = 0
            while (true) { val count = input.read(buffer); if (count < 0) break; total += count; require(total <= limit) { "Файл слишком большой (лимит ${limit / 1024 / 1024} МБ)" }; out.write(buffer, 0, count) }
        }.toByteArray()
    }
}
