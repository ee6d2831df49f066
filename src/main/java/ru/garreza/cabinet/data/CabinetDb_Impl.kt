/*
 * Builds, checks and hands out the SQLite schema behind CabinetDb through Room's open-delegate
 * hooks. When Room opens the file, createOpenDelegate supplies a RoomOpenDelegate: createAllTables
 * lays down seventeen tables with their indexes and foreign keys, onOpen turns on foreign key
 * enforcement and starts the invalidation tracker, and onValidateSchema compares every live table
 * with the shape it expects. The drop list, the validation checks, the invalidation tracker and
 * clearAllTables all name the same seventeen tables that createAllTables makes. The three DAO
 * implementations are built lazily from this database object and returned by dao, continuity and
 * waiting.
 */
package ru.garreza.cabinet.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/** The library's SQLite file facade has no name in Kotlin; the calls below reach execSQL through this. */
private object SQLite {
  /**
   * Runs one statement that returns no rows on the connection it is given. All of the literal SQL
   * in the open delegate below goes through this helper, so it is the single place where those
   * schema statements meet the connection.
   */
  fun execSQL(connection: SQLiteConnection, sql: String) = connection.execSQL(sql)
}

/**
 * These suppressions cover the whole class, so a new warning of any of these four kinds anywhere
 * in it will not be reported.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CabinetDb_Impl : CabinetDb() {
  /**
   * The lazy delegate builds the DAO on the first call to dao() and returns that same object
   * afterwards. Kotlin's default lazy mode is synchronized, so two threads calling at once still
   * end up sharing a single CabinetDao_Impl. Passing this gives the DAO the database instance it
   * works through.
   */
  private val cabinetDao: CabinetDao by lazy {
    CabinetDao_Impl(this)
  }

  /**
   * Follows the same lazy pattern behind continuity(): one ContinuityDao_Impl per database object,
   * built only when it is first asked for.
   */
  private val continuityDao: ContinuityDao by lazy {
    ContinuityDao_Impl(this)
  }

  /**
   * Follows the same lazy pattern behind waiting(): one WaitingDao_Impl per database object, built
   * on first use and shared after that.
   */
  private val waitingDao: WaitingDao by lazy {
    WaitingDao_Impl(this)
  }

  /**
   * Returns the object Room turns to when the file is opened. Room uses it to create tables on a
   * fresh file, to drop them when it rebuilds destructively, to run hooks around migrations, and
   * to check that the live schema matches the one described here.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The 6 is the schema version that Room compares with the version stored in the file to decide
    // whether to create, migrate or simply open it. The first string is the identity hash, and
    // createAllTables writes the same value into room_master_table. The second string is the
    // legacy identity hash, which Room also accepts when it compares against the stored value.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "98e2ecaed4ccd52fc9755a4c57d00e17", "d918346eb0221af96e4ccd91b93282e2") {
      // Runs when the file has no schema yet. Every statement uses IF NOT EXISTS, so running it
      // again leaves existing tables and their rows untouched. Each table is created before its
      // indexes because CREATE INDEX fails on a table that does not exist.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Client rows are keyed by a text id, and every column is NOT NULL, so a missing value has
        // to be stored as an empty string or zero rather than null. Appointment, WorkPhoto and
        // WaitingEntry refer to Client with ON DELETE RESTRICT, so deleting a client that any of
        // them still reference fails. ClientFollowUp rows, in contrast, are removed along with
        // their client.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Client` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `phoneKey` TEXT NOT NULL, `messenger` TEXT NOT NULL, `birthday` TEXT NOT NULL, `notes` TEXT NOT NULL, `archived` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The index on phoneKey is not unique, so two clients may share one key. It only lets
        // lookups by phoneKey avoid scanning the whole Client table.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Client_phoneKey` ON `Client` (`phoneKey`)")
        // Service has no foreign keys of its own. AppointmentService, ConsumptionNorm and
        // WaitingEntry all point at it with ON DELETE RESTRICT, so a service that any of those
        // rows reference cannot be deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Service` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `price` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `archived` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Deleting an appointment removes its AppointmentService and ReminderReceipt rows
        // (CASCADE) and sets WaitingEntry.appointmentId to NULL. The delete is refused, however,
        // if any Payment or StockBatch row still points at the appointment. For example, an
        // appointment with one service line and one payment cannot be deleted, and because the
        // statement aborts, the service line stays as well. completedAt is the only nullable
        // column in this table.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Appointment` (`id` TEXT NOT NULL, `clientId` TEXT NOT NULL, `start` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `buffer` INTEGER NOT NULL, `price` INTEGER NOT NULL, `status` TEXT NOT NULL, `notes` TEXT NOT NULL, `revision` INTEGER NOT NULL, `completedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`clientId`) REFERENCES `Client`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        // Beyond speeding up per-client lookups, this index lets SQLite find child rows quickly
        // when it checks the RESTRICT rule on a client delete, instead of scanning every
        // appointment.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Appointment_clientId` ON `Appointment` (`clientId`)")
        // The index on start is not unique, so two appointments may begin at the same instant.
        // Nothing in this schema prevents appointment times from overlapping.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Appointment_start` ON `Appointment` (`start`)")
        // The composite key (appointmentId, serviceId) allows each service at most once per
        // appointment, so a second insert of the same pair fails. The row carries its own name,
        // price and minutes columns next to serviceId, and those are the values stored for the
        // line. Deleting the appointment cascades to these rows, but deleting a Service that a
        // line references is refused.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `AppointmentService` (`appointmentId` TEXT NOT NULL, `serviceId` TEXT NOT NULL, `name` TEXT NOT NULL, `price` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, PRIMARY KEY(`appointmentId`, `serviceId`), FOREIGN KEY(`appointmentId`) REFERENCES `Appointment`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`serviceId`) REFERENCES `Service`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        // Only serviceId gets a separate index. Lookups by appointmentId can use the primary key,
        // since appointmentId is its leading column.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_AppointmentService_serviceId` ON `AppointmentService` (`serviceId`)")
        // WorkDay keeps one row per weekday value because weekday is the primary key. Writing the
        // same weekday again through a plain INSERT fails instead of adding a second schedule.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `WorkDay` (`weekday` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `open` INTEGER NOT NULL, `close` INTEGER NOT NULL, `breakStart` INTEGER NOT NULL, `breakEnd` INTEGER NOT NULL, PRIMARY KEY(`weekday`))")
        // DayException has the same hour columns as WorkDay but is keyed by a text date, so there
        // is one row per date string. Two spellings of the same calendar day would count as
        // different keys.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `DayException` (`date` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `open` INTEGER NOT NULL, `close` INTEGER NOT NULL, `breakStart` INTEGER NOT NULL, `breakEnd` INTEGER NOT NULL, PRIMARY KEY(`date`))")
        // refundOf points back into Payment, and its RESTRICT rule stops a payment from being
        // deleted while any refund still names it. Rows whose refundOf is NULL carry no link and
        // are not checked. refundOf has no unique constraint, so several refunds may name the same
        // payment. The Appointment link, also RESTRICT, is what blocks deleting an appointment
        // that has payments.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Payment` (`id` TEXT NOT NULL, `appointmentId` TEXT NOT NULL, `amount` INTEGER NOT NULL, `kind` TEXT NOT NULL, `purpose` TEXT NOT NULL, `method` TEXT NOT NULL, `occurredAt` INTEGER NOT NULL, `refundOf` TEXT, `notes` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`appointmentId`) REFERENCES `Appointment`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`refundOf`) REFERENCES `Payment`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        // Indexes the appointment link, which both per-appointment reads and the RESTRICT check on
        // appointment deletes rely on.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Payment_appointmentId` ON `Payment` (`appointmentId`)")
        // A non-unique index on occurredAt, so any number of payments may share a timestamp while
        // still being found by time range without a full scan.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Payment_occurredAt` ON `Payment` (`occurredAt`)")
        // Lets SQLite find the refunds of a payment by refundOf, including for the
        // self-referencing RESTRICT check when a payment is deleted.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Payment_refundOf` ON `Payment` (`refundOf`)")
        // voidedAt is the only nullable column here, while voidReason is NOT NULL, so an expense
        // that was never voided still needs some string, such as an empty one, in voidReason.
        // StockMovement.expenseId points at Expense with RESTRICT, so an expense that a movement
        // names cannot be deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Expense` (`id` TEXT NOT NULL, `category` TEXT NOT NULL, `amount` INTEGER NOT NULL, `method` TEXT NOT NULL, `occurredAt` INTEGER NOT NULL, `notes` TEXT NOT NULL, `voidedAt` INTEGER, `voidReason` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The index on occurredAt is not unique. Expenses may share a timestamp, and the index
        // serves time-ordered or time-ranged reads.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Expense_occurredAt` ON `Expense` (`occurredAt`)")
        // Every Material column is NOT NULL. ConsumptionNorm and StockMovement both refer to
        // Material with RESTRICT, so a material with norms or movements cannot be deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Material` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `unit` TEXT NOT NULL, `minimum` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `revision` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The composite key (serviceId, materialId) holds one quantity per service–material pair,
        // so adding the same pair twice fails rather than summing. Both links are RESTRICT, so
        // neither the service nor the material can be deleted while a norm names it.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ConsumptionNorm` (`serviceId` TEXT NOT NULL, `materialId` TEXT NOT NULL, `quantity` INTEGER NOT NULL, PRIMARY KEY(`serviceId`, `materialId`), FOREIGN KEY(`serviceId`) REFERENCES `Service`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`materialId`) REFERENCES `Material`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        // Only materialId needs its own index. serviceId lookups use the primary key, where
        // serviceId comes first.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_ConsumptionNorm_materialId` ON `ConsumptionNorm` (`materialId`)")
        // A batch belongs to one appointment through a RESTRICT link, and reversedAt is its only
        // nullable column. StockMovement.batchId points here with RESTRICT, so a batch that any
        // movement still names cannot be deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `StockBatch` (`id` TEXT NOT NULL, `appointmentId` TEXT NOT NULL, `cycle` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `reversedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`appointmentId`) REFERENCES `Appointment`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        // The unique pair (appointmentId, cycle) allows at most one batch per cycle of an
        // appointment. For example, batches (a1, 1) and (a1, 2) can coexist, but a second (a1, 1)
        // is rejected with a constraint error.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_StockBatch_appointmentId_cycle` ON `StockBatch` (`appointmentId`, `cycle`)")
        // A movement always names a material, and it may also name a batch, an earlier movement it
        // reverses, and an expense; all four links are RESTRICT. batchId, reversalOf and expenseId
        // are the nullable columns. requestHash is NOT NULL, but this schema gives it no index or
        // unique constraint.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `StockMovement` (`id` TEXT NOT NULL, `materialId` TEXT NOT NULL, `kind` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `value` INTEGER NOT NULL, `occurredAt` INTEGER NOT NULL, `notes` TEXT NOT NULL, `batchId` TEXT, `reversalOf` TEXT, `expenseId` TEXT, `requestHash` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`materialId`) REFERENCES `Material`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`batchId`) REFERENCES `StockBatch`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`reversalOf`) REFERENCES `StockMovement`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`expenseId`) REFERENCES `Expense`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        // Indexes materialId, so per-material movement reads and the RESTRICT check on material
        // deletes avoid scanning every movement.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_StockMovement_materialId` ON `StockMovement` (`materialId`)")
        // Indexes batchId, which is the child side of the RESTRICT link to StockBatch.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_StockMovement_batchId` ON `StockMovement` (`batchId`)")
        // This unique index allows at most one reversal per movement. SQLite treats NULLs as
        // distinct in unique indexes, so any number of rows with no reversalOf can coexist. For
        // example, once r1 reverses m1, inserting r2 with reversalOf m1 fails.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_StockMovement_reversalOf` ON `StockMovement` (`reversalOf`)")
        // This unique index lets at most one movement name a given expense, while movements with a
        // NULL expenseId are not limited.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_StockMovement_expenseId` ON `StockMovement` (`expenseId`)")
        // A non-unique time index, so movements that share an occurredAt value are allowed.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_StockMovement_occurredAt` ON `StockMovement` (`occurredAt`)")
        // dailyClients defaults to 4 and waitAlerts to 1 whenever an INSERT leaves those columns
        // out. The validation step expects the same defaults as the strings "4" and "1", so
        // changing one side without the other makes validation fail. The integer primary key means
        // there can be only one row per id.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `CabinetPreferences` (`id` INTEGER NOT NULL, `zone` TEXT NOT NULL, `dark` INTEGER NOT NULL, `master` TEXT NOT NULL, `cabinet` TEXT NOT NULL, `reminders` INTEGER NOT NULL, `lead` INTEGER NOT NULL, `dailyClients` INTEGER NOT NULL DEFAULT 4, `waitAlerts` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`id`))")
        // The photo bytes sit in the row itself as a BLOB, and consentAt is NOT NULL, so every
        // stored photo carries a consent time. The RESTRICT link to Client is one of the rows that
        // stop a client with photos from being deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `WorkPhoto` (`id` TEXT NOT NULL, `clientId` TEXT NOT NULL, `caption` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `image` BLOB NOT NULL, `consentAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`clientId`) REFERENCES `Client`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        // Indexes clientId for per-client reads and for the RESTRICT check that runs when a client
        // is deleted.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_WorkPhoto_clientId` ON `WorkPhoto` (`clientId`)")
        // A receipt is keyed by its text token, so inserting the same token twice fails. It keeps
        // its own start value next to appointmentId. Receipts are removed along with their
        // appointment through CASCADE.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ReminderReceipt` (`token` TEXT NOT NULL, `appointmentId` TEXT NOT NULL, `start` INTEGER NOT NULL, `kind` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`token`), FOREIGN KEY(`appointmentId`) REFERENCES `Appointment`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Lets the CASCADE step find an appointment's receipts by index when the appointment is
        // deleted.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_ReminderReceipt_appointmentId` ON `ReminderReceipt` (`appointmentId`)")
        // clientId is both the primary key and the foreign key, so a client has at most one
        // follow-up row, and that row disappears when the client is deleted. sentAt stays NULL
        // until a value is written.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ClientFollowUp` (`clientId` TEXT NOT NULL, `date` TEXT NOT NULL, `sentAt` INTEGER, PRIMARY KEY(`clientId`), FOREIGN KEY(`clientId`) REFERENCES `Client`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // A waiting entry must name an existing client and service, and both links are RESTRICT.
        // Its appointment link uses SET NULL, so deleting the appointment keeps the entry but
        // clears appointmentId. appointmentId and notifiedStart are the nullable columns here.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `WaitingEntry` (`id` TEXT NOT NULL, `clientId` TEXT NOT NULL, `serviceId` TEXT NOT NULL, `fromDate` TEXT NOT NULL, `toDate` TEXT NOT NULL, `earliest` INTEGER NOT NULL, `latest` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `buffer` INTEGER NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `appointmentId` TEXT, `notifiedStart` INTEGER, `revision` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`clientId`) REFERENCES `Client`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`serviceId`) REFERENCES `Service`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`appointmentId`) REFERENCES `Appointment`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // Indexes clientId for per-client reads and for the RESTRICT check when a client is
        // deleted.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_WaitingEntry_clientId` ON `WaitingEntry` (`clientId`)")
        // Indexes serviceId for the same purposes on the Service side.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_WaitingEntry_serviceId` ON `WaitingEntry` (`serviceId`)")
        // Lets SQLite find the entries to set NULL when an appointment is deleted, without
        // scanning the whole table.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_WaitingEntry_appointmentId` ON `WaitingEntry` (`appointmentId`)")
        // room_master_table holds the identity hash that Room reads on later opens to confirm that
        // the file matches this schema.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one row however many times this runs. The
        // stored hash is the same value passed as the first hash to RoomOpenDelegate.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '98e2ecaed4ccd52fc9755a4c57d00e17')")
      }

      // Drops every entity table but leaves room_master_table in place. Dropping a table also
      // removes its indexes, so no DROP INDEX statements are needed. IF EXISTS lets this run on a
      // file whose schema was only partly built.
      public override fun dropAllTables(connection: SQLiteConnection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Client`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Service`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Appointment`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `AppointmentService`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `WorkDay`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `DayException`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Payment`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Expense`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Material`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ConsumptionNorm`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `StockBatch`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `StockMovement`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `CabinetPreferences`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `WorkPhoto`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ReminderReceipt`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ClientFollowUp`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `WaitingEntry`")
      }

      // Adds nothing after createAllTables and inserts no rows, so on a new file every table,
      // CabinetPreferences included, starts empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after any creation or migration has finished.
      public override fun onOpen(connection: SQLiteConnection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON")
        // Prepares the invalidation tracker on this connection so that later writes to the
        // seventeen tables it observes can be reported to observers.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step and removes FTS sync triggers, so migrations do not fire
      // them while they rewrite tables.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Does nothing between the end of migrations and schema validation.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table, in the same order as createAllTables, this builds the expected TableInfo,
      // reads the live one and compares the two. The first mismatch returns a failed result, so
      // only one table is reported even if several differ. Only when all seventeen match does it
      // report success.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Each Column takes the name, the SQL type, a not-null flag, the primary-key position (0
        // for none, 1 for a single key), the default value as text, and where the definition came
        // from. For example, notes TEXT NOT NULL becomes ("notes", "TEXT", true, 0, null, …).
        // These entries must mirror the matching CREATE TABLE.
        val _columnsClient: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClient.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClient.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClient.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClient.put("phoneKey", TableInfo.Column("phoneKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClient.put("messenger", TableInfo.Column("messenger", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClient.put("birthday", TableInfo.Column("birthday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClient.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClient.put("archived", TableInfo.Column("archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Client has no foreign keys, so the expected set stays empty, and a live table with any
        // foreign key would fail the comparison.
        val _foreignKeysClient: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClient: MutableSet<TableInfo.Index> = mutableSetOf()
        // Each Index takes the name, a unique flag, the column list and one sort order per column.
        // The name here has to match the one used in CREATE INDEX.
        _indicesClient.add(TableInfo.Index("index_Client_phoneKey", false, listOf("phoneKey"),
            listOf("ASC")))
        val _infoClient: TableInfo = TableInfo("Client", _columnsClient, _foreignKeysClient,
            _indicesClient)
        // Reads the live columns, foreign keys and indexes of Client from the connection, to be
        // compared field by field with the expected description.
        val _existingClient: TableInfo = read(connection, "Client")
        // A mismatch in columns, foreign keys or indexes ends validation here, and the result
        // carries both descriptions.
        if (!_infoClient.equals(_existingClient)) {
          // trimMargin strips everything up to each "|", so the message shows the table and class
          // name, then the expected description, then the found one, each on its own line.
          return RoomOpenDelegate.ValidationResult(false, """
              |Client(ru.garreza.cabinet.data.Client).
              | Expected:
              |""".trimMargin() + _infoClient + """
              |
              | Found:
              |""".trimMargin() + _existingClient)
        }
        // Service is expected to have no foreign keys and no indexes, so adding either in SQL
        // without a matching entry here would make this check fail.
        val _columnsService: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsService.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsService.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsService.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsService.put("price", TableInfo.Column("price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsService.put("minutes", TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsService.put("archived", TableInfo.Column("archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysService: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesService: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoService: TableInfo = TableInfo("Service", _columnsService, _foreignKeysService,
            _indicesService)
        val _existingService: TableInfo = read(connection, "Service")
        if (!_infoService.equals(_existingService)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Service(ru.garreza.cabinet.data.Service).
              | Expected:
              |""".trimMargin() + _infoService + """
              |
              | Found:
              |""".trimMargin() + _existingService)
        }
        // Appointment is checked against ten columns, one foreign key and two indexes, all built
        // below.
        val _columnsAppointment: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppointment.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointment.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointment.put("start", TableInfo.Column("start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointment.put("minutes", TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointment.put("buffer", TableInfo.Column("buffer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointment.put("price", TableInfo.Column("price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointment.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointment.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointment.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // completedAt is declared with not-null false, matching the only nullable column in the
        // CREATE TABLE.
        _columnsAppointment.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppointment: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Each ForeignKey takes the referenced table, the on-delete action, the on-update action,
        // the local columns and the referenced columns. Here that reads as clientId pointing to
        // Client.id with RESTRICT on delete.
        _foreignKeysAppointment.add(TableInfo.ForeignKey("Client", "RESTRICT", "NO ACTION",
            listOf("clientId"), listOf("id")))
        val _indicesAppointment: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAppointment.add(TableInfo.Index("index_Appointment_clientId", false,
            listOf("clientId"), listOf("ASC")))
        _indicesAppointment.add(TableInfo.Index("index_Appointment_start", false, listOf("start"),
            listOf("ASC")))
        val _infoAppointment: TableInfo = TableInfo("Appointment", _columnsAppointment,
            _foreignKeysAppointment, _indicesAppointment)
        val _existingAppointment: TableInfo = read(connection, "Appointment")
        if (!_infoAppointment.equals(_existingAppointment)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Appointment(ru.garreza.cabinet.data.Appointment).
              | Expected:
              |""".trimMargin() + _infoAppointment + """
              |
              | Found:
              |""".trimMargin() + _existingAppointment)
        }
        // appointmentId and serviceId carry primary-key positions 1 and 2. The order must follow
        // PRIMARY KEY(appointmentId, serviceId); swapping the positions would not match.
        val _columnsAppointmentService: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppointmentService.put("appointmentId", TableInfo.Column("appointmentId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointmentService.put("serviceId", TableInfo.Column("serviceId", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointmentService.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointmentService.put("price", TableInfo.Column("price", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppointmentService.put("minutes", TableInfo.Column("minutes", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppointmentService: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The CASCADE entry must match the ON DELETE CASCADE clause in the SQL; a RESTRICT here
        // would fail validation against the live table.
        _foreignKeysAppointmentService.add(TableInfo.ForeignKey("Appointment", "CASCADE",
            "NO ACTION", listOf("appointmentId"), listOf("id")))
        _foreignKeysAppointmentService.add(TableInfo.ForeignKey("Service", "RESTRICT", "NO ACTION",
            listOf("serviceId"), listOf("id")))
        val _indicesAppointmentService: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAppointmentService.add(TableInfo.Index("index_AppointmentService_serviceId", false,
            listOf("serviceId"), listOf("ASC")))
        val _infoAppointmentService: TableInfo = TableInfo("AppointmentService",
            _columnsAppointmentService, _foreignKeysAppointmentService, _indicesAppointmentService)
        val _existingAppointmentService: TableInfo = read(connection, "AppointmentService")
        if (!_infoAppointmentService.equals(_existingAppointmentService)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AppointmentService(ru.garreza.cabinet.data.AppointmentService).
              | Expected:
              |""".trimMargin() + _infoAppointmentService + """
              |
              | Found:
              |""".trimMargin() + _existingAppointmentService)
        }
        // WorkDay is expected to have weekday as its single primary key at position 1, with no
        // foreign keys or indexes.
        val _columnsWorkDay: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkDay.put("weekday", TableInfo.Column("weekday", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkDay.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkDay.put("open", TableInfo.Column("open", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkDay.put("close", TableInfo.Column("close", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkDay.put("breakStart", TableInfo.Column("breakStart", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkDay.put("breakEnd", TableInfo.Column("breakEnd", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkDay: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkDay: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWorkDay: TableInfo = TableInfo("WorkDay", _columnsWorkDay, _foreignKeysWorkDay,
            _indicesWorkDay)
        val _existingWorkDay: TableInfo = read(connection, "WorkDay")
        if (!_infoWorkDay.equals(_existingWorkDay)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |WorkDay(ru.garreza.cabinet.data.WorkDay).
              | Expected:
              |""".trimMargin() + _infoWorkDay + """
              |
              | Found:
              |""".trimMargin() + _existingWorkDay)
        }
        // DayException mirrors WorkDay except that its primary key is the text column date.
        val _columnsDayException: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDayException.put("date", TableInfo.Column("date", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayException.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayException.put("open", TableInfo.Column("open", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayException.put("close", TableInfo.Column("close", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayException.put("breakStart", TableInfo.Column("breakStart", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDayException.put("breakEnd", TableInfo.Column("breakEnd", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDayException: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDayException: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDayException: TableInfo = TableInfo("DayException", _columnsDayException,
            _foreignKeysDayException, _indicesDayException)
        val _existingDayException: TableInfo = read(connection, "DayException")
        if (!_infoDayException.equals(_existingDayException)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |DayException(ru.garreza.cabinet.data.DayException).
              | Expected:
              |""".trimMargin() + _infoDayException + """
              |
              | Found:
              |""".trimMargin() + _existingDayException)
        }
        // Payment is checked against nine columns, two foreign keys and three indexes.
        val _columnsPayment: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPayment.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPayment.put("appointmentId", TableInfo.Column("appointmentId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayment.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPayment.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPayment.put("purpose", TableInfo.Column("purpose", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPayment.put("method", TableInfo.Column("method", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPayment.put("occurredAt", TableInfo.Column("occurredAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPayment.put("refundOf", TableInfo.Column("refundOf", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPayment.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPayment: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysPayment.add(TableInfo.ForeignKey("Appointment", "RESTRICT", "NO ACTION",
            listOf("appointmentId"), listOf("id")))
        // This self-reference from refundOf to Payment.id is checked just like a link to any other
        // table.
        _foreignKeysPayment.add(TableInfo.ForeignKey("Payment", "RESTRICT", "NO ACTION",
            listOf("refundOf"), listOf("id")))
        val _indicesPayment: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPayment.add(TableInfo.Index("index_Payment_appointmentId", false,
            listOf("appointmentId"), listOf("ASC")))
        _indicesPayment.add(TableInfo.Index("index_Payment_occurredAt", false, listOf("occurredAt"),
            listOf("ASC")))
        _indicesPayment.add(TableInfo.Index("index_Payment_refundOf", false, listOf("refundOf"),
            listOf("ASC")))
        val _infoPayment: TableInfo = TableInfo("Payment", _columnsPayment, _foreignKeysPayment,
            _indicesPayment)
        val _existingPayment: TableInfo = read(connection, "Payment")
        if (!_infoPayment.equals(_existingPayment)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Payment(ru.garreza.cabinet.data.Payment).
              | Expected:
              |""".trimMargin() + _infoPayment + """
              |
              | Found:
              |""".trimMargin() + _existingPayment)
        }
        // Expense has no foreign keys and one index on occurredAt.
        val _columnsExpense: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExpense.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpense.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpense.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpense.put("method", TableInfo.Column("method", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpense.put("occurredAt", TableInfo.Column("occurredAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpense.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // voidedAt is the only column in Expense declared with not-null false.
        _columnsExpense.put("voidedAt", TableInfo.Column("voidedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpense.put("voidReason", TableInfo.Column("voidReason", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpense: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExpense: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExpense.add(TableInfo.Index("index_Expense_occurredAt", false, listOf("occurredAt"),
            listOf("ASC")))
        val _infoExpense: TableInfo = TableInfo("Expense", _columnsExpense, _foreignKeysExpense,
            _indicesExpense)
        val _existingExpense: TableInfo = read(connection, "Expense")
        if (!_infoExpense.equals(_existingExpense)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Expense(ru.garreza.cabinet.data.Expense).
              | Expected:
              |""".trimMargin() + _infoExpense + """
              |
              | Found:
              |""".trimMargin() + _existingExpense)
        }
        // Material is expected to have no foreign keys and no indexes of its own. The rows that
        // refer to it are checked under ConsumptionNorm and StockMovement.
        val _columnsMaterial: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMaterial.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("minimum", TableInfo.Column("minimum", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("archived", TableInfo.Column("archived", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMaterial: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMaterial: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMaterial: TableInfo = TableInfo("Material", _columnsMaterial, _foreignKeysMaterial,
            _indicesMaterial)
        val _existingMaterial: TableInfo = read(connection, "Material")
        if (!_infoMaterial.equals(_existingMaterial)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Material(ru.garreza.cabinet.data.Material).
              | Expected:
              |""".trimMargin() + _infoMaterial + """
              |
              | Found:
              |""".trimMargin() + _existingMaterial)
        }
        // ConsumptionNorm uses primary-key positions 1 and 2 for serviceId and materialId,
        // matching its composite key.
        val _columnsConsumptionNorm: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsConsumptionNorm.put("serviceId", TableInfo.Column("serviceId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumptionNorm.put("materialId", TableInfo.Column("materialId", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumptionNorm.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysConsumptionNorm: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysConsumptionNorm.add(TableInfo.ForeignKey("Service", "RESTRICT", "NO ACTION",
            listOf("serviceId"), listOf("id")))
        _foreignKeysConsumptionNorm.add(TableInfo.ForeignKey("Material", "RESTRICT", "NO ACTION",
            listOf("materialId"), listOf("id")))
        val _indicesConsumptionNorm: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesConsumptionNorm.add(TableInfo.Index("index_ConsumptionNorm_materialId", false,
            listOf("materialId"), listOf("ASC")))
        val _infoConsumptionNorm: TableInfo = TableInfo("ConsumptionNorm",
            _columnsConsumptionNorm, _foreignKeysConsumptionNorm, _indicesConsumptionNorm)
        val _existingConsumptionNorm: TableInfo = read(connection, "ConsumptionNorm")
        if (!_infoConsumptionNorm.equals(_existingConsumptionNorm)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ConsumptionNorm(ru.garreza.cabinet.data.ConsumptionNorm).
              | Expected:
              |""".trimMargin() + _infoConsumptionNorm + """
              |
              | Found:
              |""".trimMargin() + _existingConsumptionNorm)
        }
        // StockBatch expects one foreign key to Appointment and one two-column unique index.
        val _columnsStockBatch: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStockBatch.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockBatch.put("appointmentId", TableInfo.Column("appointmentId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStockBatch.put("cycle", TableInfo.Column("cycle", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockBatch.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockBatch.put("reversedAt", TableInfo.Column("reversedAt", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStockBatch: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysStockBatch.add(TableInfo.ForeignKey("Appointment", "RESTRICT", "NO ACTION",
            listOf("appointmentId"), listOf("id")))
        val _indicesStockBatch: MutableSet<TableInfo.Index> = mutableSetOf()
        // The unique flag is true and both columns are listed in key order with one "ASC" each. A
        // non-unique or reordered index would not match.
        _indicesStockBatch.add(TableInfo.Index("index_StockBatch_appointmentId_cycle", true,
            listOf("appointmentId", "cycle"), listOf("ASC", "ASC")))
        val _infoStockBatch: TableInfo = TableInfo("StockBatch", _columnsStockBatch,
            _foreignKeysStockBatch, _indicesStockBatch)
        val _existingStockBatch: TableInfo = read(connection, "StockBatch")
        if (!_infoStockBatch.equals(_existingStockBatch)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |StockBatch(ru.garreza.cabinet.data.StockBatch).
              | Expected:
              |""".trimMargin() + _infoStockBatch + """
              |
              | Found:
              |""".trimMargin() + _existingStockBatch)
        }
        // StockMovement carries the most constraints in the schema: four foreign keys and five
        // indexes, two of them unique.
        val _columnsStockMovement: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStockMovement.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("materialId", TableInfo.Column("materialId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("value", TableInfo.Column("value", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("occurredAt", TableInfo.Column("occurredAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("batchId", TableInfo.Column("batchId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("reversalOf", TableInfo.Column("reversalOf", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("expenseId", TableInfo.Column("expenseId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStockMovement.put("requestHash", TableInfo.Column("requestHash", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStockMovement: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysStockMovement.add(TableInfo.ForeignKey("Material", "RESTRICT", "NO ACTION",
            listOf("materialId"), listOf("id")))
        _foreignKeysStockMovement.add(TableInfo.ForeignKey("StockBatch", "RESTRICT", "NO ACTION",
            listOf("batchId"), listOf("id")))
        _foreignKeysStockMovement.add(TableInfo.ForeignKey("StockMovement", "RESTRICT", "NO ACTION",
            listOf("reversalOf"), listOf("id")))
        _foreignKeysStockMovement.add(TableInfo.ForeignKey("Expense", "RESTRICT", "NO ACTION",
            listOf("expenseId"), listOf("id")))
        val _indicesStockMovement: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesStockMovement.add(TableInfo.Index("index_StockMovement_materialId", false,
            listOf("materialId"), listOf("ASC")))
        _indicesStockMovement.add(TableInfo.Index("index_StockMovement_batchId", false,
            listOf("batchId"), listOf("ASC")))
        // The index is marked unique, matching CREATE UNIQUE INDEX, which is what limits each
        // movement to at most one reversal.
        _indicesStockMovement.add(TableInfo.Index("index_StockMovement_reversalOf", true,
            listOf("reversalOf"), listOf("ASC")))
        // This one is unique as well, matching the one-movement-per-expense rule in the SQL.
        _indicesStockMovement.add(TableInfo.Index("index_StockMovement_expenseId", true,
            listOf("expenseId"), listOf("ASC")))
        _indicesStockMovement.add(TableInfo.Index("index_StockMovement_occurredAt", false,
            listOf("occurredAt"), listOf("ASC")))
        val _infoStockMovement: TableInfo = TableInfo("StockMovement", _columnsStockMovement,
            _foreignKeysStockMovement, _indicesStockMovement)
        val _existingStockMovement: TableInfo = read(connection, "StockMovement")
        if (!_infoStockMovement.equals(_existingStockMovement)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |StockMovement(ru.garreza.cabinet.data.StockMovement).
              | Expected:
              |""".trimMargin() + _infoStockMovement + """
              |
              | Found:
              |""".trimMargin() + _existingStockMovement)
        }
        // CabinetPreferences is expected to have an integer id key and two columns with default
        // values.
        val _columnsCabinetPreferences: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCabinetPreferences.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCabinetPreferences.put("zone", TableInfo.Column("zone", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCabinetPreferences.put("dark", TableInfo.Column("dark", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCabinetPreferences.put("master", TableInfo.Column("master", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCabinetPreferences.put("cabinet", TableInfo.Column("cabinet", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCabinetPreferences.put("reminders", TableInfo.Column("reminders", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCabinetPreferences.put("lead", TableInfo.Column("lead", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The default is compared as the text "4", the same literal that DEFAULT 4 leaves in the
        // live table definition.
        _columnsCabinetPreferences.put("dailyClients", TableInfo.Column("dailyClients", "INTEGER",
            true, 0, "4", TableInfo.CREATED_FROM_ENTITY))
        // Likewise "1" must match DEFAULT 1 for waitAlerts.
        _columnsCabinetPreferences.put("waitAlerts", TableInfo.Column("waitAlerts", "INTEGER", true,
            0, "1", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCabinetPreferences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCabinetPreferences: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCabinetPreferences: TableInfo = TableInfo("CabinetPreferences",
            _columnsCabinetPreferences, _foreignKeysCabinetPreferences, _indicesCabinetPreferences)
        val _existingCabinetPreferences: TableInfo = read(connection, "CabinetPreferences")
        if (!_infoCabinetPreferences.equals(_existingCabinetPreferences)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CabinetPreferences(ru.garreza.cabinet.data.CabinetPreferences).
              | Expected:
              |""".trimMargin() + _infoCabinetPreferences + """
              |
              | Found:
              |""".trimMargin() + _existingCabinetPreferences)
        }
        // WorkPhoto expects a BLOB image column and one foreign key to Client.
        val _columnsWorkPhoto: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkPhoto.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkPhoto.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkPhoto.put("caption", TableInfo.Column("caption", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkPhoto.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The BLOB type here matches the image column declared in the CREATE TABLE.
        _columnsWorkPhoto.put("image", TableInfo.Column("image", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkPhoto.put("consentAt", TableInfo.Column("consentAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkPhoto: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWorkPhoto.add(TableInfo.ForeignKey("Client", "RESTRICT", "NO ACTION",
            listOf("clientId"), listOf("id")))
        val _indicesWorkPhoto: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkPhoto.add(TableInfo.Index("index_WorkPhoto_clientId", false,
            listOf("clientId"), listOf("ASC")))
        val _infoWorkPhoto: TableInfo = TableInfo("WorkPhoto", _columnsWorkPhoto,
            _foreignKeysWorkPhoto, _indicesWorkPhoto)
        val _existingWorkPhoto: TableInfo = read(connection, "WorkPhoto")
        if (!_infoWorkPhoto.equals(_existingWorkPhoto)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |WorkPhoto(ru.garreza.cabinet.data.WorkPhoto).
              | Expected:
              |""".trimMargin() + _infoWorkPhoto + """
              |
              | Found:
              |""".trimMargin() + _existingWorkPhoto)
        }
        // ReminderReceipt is keyed by its text token and expects one cascading foreign key.
        val _columnsReminderReceipt: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReminderReceipt.put("token", TableInfo.Column("token", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReminderReceipt.put("appointmentId", TableInfo.Column("appointmentId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminderReceipt.put("start", TableInfo.Column("start", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReminderReceipt.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReminderReceipt.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReminderReceipt: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // CASCADE mirrors the SQL clause that removes receipts along with their appointment.
        _foreignKeysReminderReceipt.add(TableInfo.ForeignKey("Appointment", "CASCADE", "NO ACTION",
            listOf("appointmentId"), listOf("id")))
        val _indicesReminderReceipt: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReminderReceipt.add(TableInfo.Index("index_ReminderReceipt_appointmentId", false,
            listOf("appointmentId"), listOf("ASC")))
        val _infoReminderReceipt: TableInfo = TableInfo("ReminderReceipt", _columnsReminderReceipt,
            _foreignKeysReminderReceipt, _indicesReminderReceipt)
        val _existingReminderReceipt: TableInfo = read(connection, "ReminderReceipt")
        if (!_infoReminderReceipt.equals(_existingReminderReceipt)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ReminderReceipt(ru.garreza.cabinet.data.ReminderReceipt).
              | Expected:
              |""".trimMargin() + _infoReminderReceipt + """
              |
              | Found:
              |""".trimMargin() + _existingReminderReceipt)
        }
        // ClientFollowUp expects clientId to serve both as the primary key and as the cascading
        // foreign key.
        val _columnsClientFollowUp: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClientFollowUp.put("clientId", TableInfo.Column("clientId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientFollowUp.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientFollowUp.put("sentAt", TableInfo.Column("sentAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClientFollowUp: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysClientFollowUp.add(TableInfo.ForeignKey("Client", "CASCADE", "NO ACTION",
            listOf("clientId"), listOf("id")))
        // No indexes are expected, since the primary key already covers clientId.
        val _indicesClientFollowUp: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClientFollowUp: TableInfo = TableInfo("ClientFollowUp", _columnsClientFollowUp,
            _foreignKeysClientFollowUp, _indicesClientFollowUp)
        val _existingClientFollowUp: TableInfo = read(connection, "ClientFollowUp")
        if (!_infoClientFollowUp.equals(_existingClientFollowUp)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ClientFollowUp(ru.garreza.cabinet.data.ClientFollowUp).
              | Expected:
              |""".trimMargin() + _infoClientFollowUp + """
              |
              | Found:
              |""".trimMargin() + _existingClientFollowUp)
        }
        // WaitingEntry expects fifteen columns, three foreign keys and three indexes.
        val _columnsWaitingEntry: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWaitingEntry.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("serviceId", TableInfo.Column("serviceId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("fromDate", TableInfo.Column("fromDate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("toDate", TableInfo.Column("toDate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("earliest", TableInfo.Column("earliest", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("latest", TableInfo.Column("latest", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("minutes", TableInfo.Column("minutes", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("buffer", TableInfo.Column("buffer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("appointmentId", TableInfo.Column("appointmentId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("notifiedStart", TableInfo.Column("notifiedStart", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWaitingEntry.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWaitingEntry: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWaitingEntry.add(TableInfo.ForeignKey("Client", "RESTRICT", "NO ACTION",
            listOf("clientId"), listOf("id")))
        _foreignKeysWaitingEntry.add(TableInfo.ForeignKey("Service", "RESTRICT", "NO ACTION",
            listOf("serviceId"), listOf("id")))
        // SET NULL is the one on-delete action of its kind in the schema, and it must match the
        // appointmentId clause in the SQL.
        _foreignKeysWaitingEntry.add(TableInfo.ForeignKey("Appointment", "SET NULL", "NO ACTION",
            listOf("appointmentId"), listOf("id")))
        val _indicesWaitingEntry: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWaitingEntry.add(TableInfo.Index("index_WaitingEntry_clientId", false,
            listOf("clientId"), listOf("ASC")))
        _indicesWaitingEntry.add(TableInfo.Index("index_WaitingEntry_serviceId", false,
            listOf("serviceId"), listOf("ASC")))
        _indicesWaitingEntry.add(TableInfo.Index("index_WaitingEntry_appointmentId", false,
            listOf("appointmentId"), listOf("ASC")))
        val _infoWaitingEntry: TableInfo = TableInfo("WaitingEntry", _columnsWaitingEntry,
            _foreignKeysWaitingEntry, _indicesWaitingEntry)
        val _existingWaitingEntry: TableInfo = read(connection, "WaitingEntry")
        if (!_infoWaitingEntry.equals(_existingWaitingEntry)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |WaitingEntry(ru.garreza.cabinet.data.WaitingEntry).
              | Expected:
              |""".trimMargin() + _infoWaitingEntry + """
              |
              | Found:
              |""".trimMargin() + _existingWaitingEntry)
        }
        // Success is reported only after all seventeen tables have matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The delegate object is built on each call, and Room keeps the instance it receives.
    return _openDelegate
  }

  /**
   * The empty maps mean no FTS shadow tables and no views are registered. The seventeen tables
   * passed here are the ones whose changes observers can be told about, so a table left out would
   * not trigger updates.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Client", "Service",
        "Appointment", "AppointmentService", "WorkDay", "DayException", "Payment", "Expense",
        "Material", "ConsumptionNorm", "StockBatch", "StockMovement", "CabinetPreferences",
        "WorkPhoto", "ReminderReceipt", "ClientFollowUp", "WaitingEntry")
  }

  /**
   * Deletes the rows of all seventeen tables and keeps the schema and room_master_table. The true
   * argument tells the base routine that the schema declares foreign keys, which it has to account
   * for while removing rows. Here, ConsumptionNorm and StockMovement are listed before Material
   * and StockBatch, the tables they point to.
   */
  public override fun clearAllTables() {
    super.performClear(true, "Client", "Service", "Appointment", "AppointmentService", "WorkDay",
        "DayException", "Payment", "Expense", "ConsumptionNorm", "StockMovement", "Material",
        "StockBatch", "CabinetPreferences", "WorkPhoto", "ReminderReceipt", "ClientFollowUp",
        "WaitingEntry")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation asks for. WaitingDao_Impl
   * exposes its list as a property, while the other two use a getter call.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CabinetDao::class, CabinetDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContinuityDao::class, ContinuityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WaitingDao::class, WaitingDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no AutoMigrationSpec classes are required by this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Returns an empty list, so this class contributes no automatic migrations for upgrading
       * older files.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the shared lazily built CabinetDao, so every caller works with the same instance.
   */
  public override fun dao(): CabinetDao = cabinetDao

  /**
   * Returns the shared lazily built ContinuityDao.
   */
  public override fun continuity(): ContinuityDao = continuityDao

  /**
   * Returns the shared lazily built WaitingDao.
   */
  public override fun waiting(): WaitingDao = waitingDao
}
