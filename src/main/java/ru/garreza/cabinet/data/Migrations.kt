/*
 * Upgrades the Room database schema one version at a time, from 1 up to 6, with one Migration
 * object per step whose migrate method only issues SQL through execSQL. A database on version 1
 * passes through all five steps in order, so later steps rely on tables made by earlier ones:
 * StockMovement in v3 references Expense from v2, and the v5 and v6 steps alter
 * CabinetPreferences, created in v4. The column names, types and nullability written here have to
 * match the entity classes, because Room compares the migrated schema with them.
 */
package ru.garreza.cabinet.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Миграции схемы Room. */

/** v2: время завершения визита, платежи и расходы. */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE Appointment ADD COLUMN completedAt INTEGER")
        // Backfills completion time only for visits whose status text equals that literal, as
        // start plus the duration in milliseconds; for example, start 1000 and minutes 30 give
        // 1000 + 1,800,000 = 1,801,000. Visits with any other status keep NULL.
        db.execSQL("UPDATE Appointment SET completedAt = start + minutes * 60000 WHERE status = 'Завершена'")
        // refundOf points back into Payment itself, so a refund row names the payment it reverses;
        // both foreign keys are declared RESTRICT, so a referenced appointment or payment cannot
        // simply be deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS Payment (id TEXT NOT NULL, appointmentId TEXT NOT NULL, amount INTEGER NOT NULL, kind TEXT NOT NULL, purpose TEXT NOT NULL, method TEXT NOT NULL, occurredAt INTEGER NOT NULL, refundOf TEXT, notes TEXT NOT NULL, PRIMARY KEY(id), FOREIGN KEY(appointmentId) REFERENCES Appointment(id) ON UPDATE NO ACTION ON DELETE RESTRICT, FOREIGN KEY(refundOf) REFERENCES Payment(id) ON UPDATE NO ACTION ON DELETE RESTRICT)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_Payment_appointmentId ON Payment(appointmentId)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_Payment_occurredAt ON Payment(occurredAt)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_Payment_refundOf ON Payment(refundOf)")
        // Columns mirror the Expense entity: voidedAt is the only nullable column, while
        // voidReason is NOT NULL and holds an empty string on a live expense.
        db.execSQL("CREATE TABLE IF NOT EXISTS Expense (id TEXT NOT NULL, category TEXT NOT NULL, amount INTEGER NOT NULL, method TEXT NOT NULL, occurredAt INTEGER NOT NULL, notes TEXT NOT NULL, voidedAt INTEGER, voidReason TEXT NOT NULL, PRIMARY KEY(id))")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_Expense_occurredAt ON Expense(occurredAt)")
    }
}

/** v3: материалы, нормы расхода, партии и складские движения. */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Material (id TEXT NOT NULL, name TEXT NOT NULL, category TEXT NOT NULL, unit TEXT NOT NULL, minimum INTEGER NOT NULL, archived INTEGER NOT NULL, revision INTEGER NOT NULL, PRIMARY KEY(id))")
        // The composite primary key allows only one norm per service and material pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS ConsumptionNorm (serviceId TEXT NOT NULL, materialId TEXT NOT NULL, quantity INTEGER NOT NULL, PRIMARY KEY(serviceId,materialId), FOREIGN KEY(serviceId) REFERENCES Service(id) ON UPDATE NO ACTION ON DELETE RESTRICT, FOREIGN KEY(materialId) REFERENCES Material(id) ON UPDATE NO ACTION ON DELETE RESTRICT)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_ConsumptionNorm_materialId ON ConsumptionNorm(materialId)")
        db.execSQL("CREATE TABLE IF NOT EXISTS StockBatch (id TEXT NOT NULL, appointmentId TEXT NOT NULL, cycle INTEGER NOT NULL, createdAt INTEGER NOT NULL, reversedAt INTEGER, PRIMARY KEY(id), FOREIGN KEY(appointmentId) REFERENCES Appointment(id) ON UPDATE NO ACTION ON DELETE RESTRICT)")
        // The unique index permits at most one stock batch for each appointment and cycle number.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_StockBatch_appointmentId_cycle ON StockBatch(appointmentId,cycle)")
        db.execSQL("CREATE TABLE IF NOT EXISTS StockMovement (id TEXT NOT NULL, materialId TEXT NOT NULL, kind TEXT NOT NULL, quantity INTEGER NOT NULL, value INTEGER NOT NULL, occurredAt INTEGER NOT NULL, notes TEXT NOT NULL, batchId TEXT, reversalOf TEXT, expenseId TEXT, requestHash TEXT NOT NULL, PRIMARY KEY(id), FOREIGN KEY(materialId) REFERENCES Material(id) ON UPDATE NO ACTION ON DELETE RESTRICT, FOREIGN KEY(batchId) REFERENCES StockBatch(id) ON UPDATE NO ACTION ON DELETE RESTRICT, FOREIGN KEY(reversalOf) REFERENCES StockMovement(id) ON UPDATE NO ACTION ON DELETE RESTRICT, FOREIGN KEY(expenseId) REFERENCES Expense(id) ON UPDATE NO ACTION ON DELETE RESTRICT)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_StockMovement_materialId ON StockMovement(materialId)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_StockMovement_batchId ON StockMovement(batchId)")
        // Each movement can be reversed at most once; a SQLite unique index accepts many NULLs, so
        // movements with no reversal do not clash.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_StockMovement_reversalOf ON StockMovement(reversalOf)")
        // Likewise, at most one movement can point to a given expense.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_StockMovement_expenseId ON StockMovement(expenseId)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_StockMovement_occurredAt ON StockMovement(occurredAt)")
    }
}

/** v4: настройки кабинета, фотографии работ с отметкой согласия, журнал
 * напоминаний и повторные контакты с клиентами. */
val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Boolean settings such as dark and reminders are stored as INTEGER, the form Room uses
        // for Boolean fields.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CabinetPreferences` (`id` INTEGER NOT NULL, `zone` TEXT NOT NULL, `dark` INTEGER NOT NULL, `master` TEXT NOT NULL, `cabinet` TEXT NOT NULL, `reminders` INTEGER NOT NULL, `lead` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `WorkPhoto` (`id` TEXT NOT NULL, `clientId` TEXT NOT NULL, `caption` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `image` BLOB NOT NULL, `consentAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`clientId`) REFERENCES `Client`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkPhoto_clientId` ON `WorkPhoto` (`clientId`)")
        // CASCADE removes an appointment's reminder receipts together with it, and the token
        // primary key stops the same receipt from being stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReminderReceipt` (`token` TEXT NOT NULL, `appointmentId` TEXT NOT NULL, `start` INTEGER NOT NULL, `kind` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`token`), FOREIGN KEY(`appointmentId`) REFERENCES `Appointment`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReminderReceipt_appointmentId` ON `ReminderReceipt` (`appointmentId`)")
        // With clientId as the primary key, each client has at most one pending follow-up row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ClientFollowUp` (`clientId` TEXT NOT NULL, `date` TEXT NOT NULL, `sentAt` INTEGER, PRIMARY KEY(`clientId`), FOREIGN KEY(`clientId`) REFERENCES `Client`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
    }
}

/** v5: число клиентов в день в настройках кабинета, по умолчанию 4. */
val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Adding a NOT NULL column to a table that already has rows needs a DEFAULT, so every
        // existing settings row gets 4.
        db.execSQL("ALTER TABLE CabinetPreferences ADD COLUMN dailyClients INTEGER NOT NULL DEFAULT 4")
    }
}

/** v6: переключатель уведомлений листа ожидания и сам лист ожидания. */
val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing settings rows start with waiting-list alerts switched on (1).
        db.execSQL("ALTER TABLE CabinetPreferences ADD COLUMN waitAlerts INTEGER NOT NULL DEFAULT 1")
        // Deleting the linked appointment sets appointmentId to NULL here rather than blocking the
        // delete or removing the waiting entry.
        db.execSQL("CREATE TABLE IF NOT EXISTS WaitingEntry (id TEXT NOT NULL, clientId TEXT NOT NULL, serviceId TEXT NOT NULL, fromDate TEXT NOT NULL, toDate TEXT NOT NULL, earliest INTEGER NOT NULL, latest INTEGER NOT NULL, minutes INTEGER NOT NULL, buffer INTEGER NOT NULL, notes TEXT NOT NULL, status TEXT NOT NULL, createdAt INTEGER NOT NULL, appointmentId TEXT, notifiedStart INTEGER, revision INTEGER NOT NULL, PRIMARY KEY(id), FOREIGN KEY(clientId) REFERENCES Client(id) ON UPDATE NO ACTION ON DELETE RESTRICT, FOREIGN KEY(serviceId) REFERENCES Service(id) ON UPDATE NO ACTION ON DELETE RESTRICT, FOREIGN KEY(appointmentId) REFERENCES Appointment(id) ON UPDATE NO ACTION ON DELETE SET NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_WaitingEntry_clientId ON WaitingEntry(clientId)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_WaitingEntry_serviceId ON WaitingEntry(serviceId)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_WaitingEntry_appointmentId ON WaitingEntry(appointmentId)")
    }
}
