/*
 * Binds seventeen entity tables into one Room database at schema version 6 and hands out three
 * DAOs; changing any entity's columns means raising the version.
 */
package ru.garreza.cabinet.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
  entities = [Client::class, Service::class, Appointment::class, AppointmentService::class,
    WorkDay::class, DayException::class, Expense::class, Material::class, ConsumptionNorm::class,
    StockBatch::class, StockMovement::class, Payment::class, CabinetPreferences::class,
    WaitingEntry::class, WorkPhoto::class, ReminderReceipt::class, ClientFollowUp::class],
  version = 6, exportSchema = true)
abstract class CabinetDb : RoomDatabase() {
    abstract fun dao(): CabinetDao
    abstract fun waiting(): WaitingDao
    abstract fun continuity(): ContinuityDao
}
