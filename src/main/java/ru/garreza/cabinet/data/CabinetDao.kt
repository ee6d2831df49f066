/*
 * Declares the Room reads and writes that the cabinet's data layer uses. Observed lists come back
 * as Flows, while suspend functions read or write once, and the all* reads return whole tables
 * unsorted. Writes use REPLACE, so one put call both creates and overwrites a row by key. Several
 * queries match literal Russian status and type strings, so stored values must use exactly those
 * strings.
 */
package ru.garreza.cabinet.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao interface CabinetDao {
    /**
     * Each Flow query re-runs and emits a fresh list whenever Room sees its table change, so
     * collectors stay current without polling.
     */
    @Query("SELECT * FROM clients ORDER BY name") fun clients(): Flow<List<Client>>
    @Query("SELECT * FROM services ORDER BY name") fun services(): Flow<List<Service>>
    @Query("SELECT * FROM appointments ORDER BY start") fun appointments(): Flow<List<Appointment>>
    @Query("SELECT * FROM work_days ORDER BY weekday") fun days(): Flow<List<WorkDay>>
    @Query("SELECT * FROM day_exceptions ORDER BY date") fun exceptions(): Flow<List<DayException>>
    /**
     * Expenses, stock movements and payments come newest first; the other sorted lists ascend.
     */
    @Query("SELECT * FROM expenses ORDER BY spentAt DESC") fun expenses(): Flow<List<Expense>>
    @Query("SELECT * FROM appointment_services") fun lines(): Flow<List<AppointmentService>>
    @Query("SELECT * FROM materials ORDER BY name") fun materials(): Flow<List<Material>>
    @Query("SELECT * FROM consumption_norms") fun norms(): Flow<List<ConsumptionNorm>>
    @Query("SELECT * FROM stock_batches ORDER BY expiresAt") fun batches(): Flow<List<StockBatch>>
    @Query("SELECT * FROM stock_movements ORDER BY createdAt DESC") fun movements(): Flow<List<StockMovement>>
    /**
     * REPLACE deletes any row with a clashing primary key before inserting, so these calls serve
     * as both create and update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putClient(value: Client)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putService(value: Service)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putAppointment(value: Appointment)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putDay(value: WorkDay)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putException(value: DayException)
    @Query("DELETE FROM day_exceptions WHERE date = :date") suspend fun deleteException(date: String)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun addExpense(value: Expense)
    /**
     * Lines clash on the appointmentId and serviceId pair, so a repeated service overwrites its
     * earlier line instead of adding a second.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putLines(values: List<AppointmentService>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putMaterial(m: Material)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putNorm(n: ConsumptionNorm)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun addBatch(b: StockBatch)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun addMovement(m: StockMovement)
    @Query("SELECT * FROM payments ORDER BY createdAt DESC") fun payments(): Flow<List<Payment>>
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun addPayment(value: Payment)
    /**
     * Removes only the norm for this service and material pair; other norms of the service stay.
     */
    @Query("DELETE FROM consumption_norms WHERE serviceId = :service AND materialId = :material")
    suspend fun removeNorm(service: String, material: String)
    /** Все записи каждой таблицы. */
    @Query("SELECT * FROM clients") suspend fun allClients(): List<Client>
    @Query("SELECT * FROM services") suspend fun allServices(): List<Service>
    @Query("SELECT * FROM appointments") suspend fun allAppointments(): List<Appointment>
    @Query("SELECT * FROM payments") suspend fun allPayments(): List<Payment>
    @Query("SELECT * FROM work_days") suspend fun allDays(): List<WorkDay>
    @Query("SELECT * FROM day_exceptions") suspend fun allExceptions(): List<DayException>
    @Query("SELECT * FROM expenses") suspend fun allExpenses(): List<Expense>
    @Query("SELECT * FROM appointment_services") suspend fun allLines(): List<AppointmentService>
    @Query("SELECT * FROM materials") suspend fun allMaterials(): List<Material>
    @Query("SELECT * FROM consumption_norms") suspend fun allNorms(): List<ConsumptionNorm>
    @Query("SELECT * FROM stock_batches") suspend fun allBatches(): List<StockBatch>
    @Query("SELECT * FROM stock_movements") suspend fun allMovements(): List<StockMovement>
    /**
     * Returns one past the highest revision recorded for the target in corrections, or 1 when
     * there is none; with revisions 1 and 3 stored it returns 4.
     */
    @Query("SELECT COALESCE(MAX(revision), 0) + 1 FROM corrections WHERE targetId = :id")
    suspend fun nextCycle(id: String): Int
    /**
     * Clears all lines of one appointment, so a following putLines leaves only the new set instead
     * of merging with the old.
     */
    @Query("DELETE FROM appointment_services WHERE appointmentId = :id") suspend fun deleteLines(id: String)
    /**
     * Single-row lookups return null when no row has the key.
     */
    @Query("SELECT * FROM clients WHERE id = :id") suspend fun client(id: String): Client?
    @Query("SELECT * FROM appointments WHERE id = :id") suspend fun appointment(id: String): Appointment?
    @Query("SELECT * FROM materials WHERE id = :id") suspend fun material(id: String): Material?
    @Query("SELECT * FROM expenses WHERE id = :id") suspend fun expense(id: String): Expense?
    @Query("SELECT * FROM work_days WHERE weekday = :weekday") suspend fun day(weekday: Int): WorkDay?
    @Query("SELECT * FROM appointment_services WHERE appointmentId = :id") suspend fun linesFor(id: String): List<AppointmentService>
    @Query("SELECT * FROM consumption_norms WHERE serviceId = :id") suspend fun materialNorms(id: String): List<ConsumptionNorm>
    @Query("SELECT * FROM consumption_norms WHERE serviceId IN (:ids)") suspend fun normsFor(ids: List<String>): List<ConsumptionNorm>
    @Query("SELECT * FROM payments WHERE id = :id") suspend fun payment(id: String): Payment?
    @Query("SELECT * FROM payments WHERE appointmentId = :id") suspend fun paymentsFor(id: String): List<Payment>
    /**
     * Dates match as stored strings, so the caller must pass the same format used when saving.
     */
    @Query("SELECT * FROM day_exceptions WHERE date = :date") suspend fun exception(date: String): DayException?
    @Query("SELECT * FROM stock_movements WHERE id = :id") suspend fun movement(id: String): StockMovement?
    @Query("SELECT * FROM stock_movements WHERE sourceId = :id") suspend fun movementsFor(id: String): List<StockMovement>
    @Query("SELECT * FROM services WHERE id = :id") suspend fun service(id: String): Service?
    /** Активные встречи, чей интервал пересекает интервал кандидата (старт с буфером). */
    @Query("SELECT * FROM appointments WHERE status != 'Отменена' AND id != :id AND start < :end AND start + (minutes + buffer) * 60000 > :start")
    suspend fun conflicts(id: String, start: Long, end: Long): List<Appointment>
    /**
     * Only payments typed 'Возврат' count; other types for the same appointment are left out.
     */
    @Query("SELECT * FROM payments WHERE appointmentId = :id AND type = 'Возврат'")
    suspend fun refundsFor(id: String): List<Payment>
    /** Движения по партии. */
    @Query("SELECT * FROM stock_movements WHERE batchId = :id ORDER BY createdAt")
    suspend fun batchMovements(id: String): List<StockMovement>
    /**
     * Matches the batch with this id, or batches that got a 'Возврат' movement sourced from it,
     * keeps those with stock left, and returns the first by earliest expiry, then earliest
     * receipt. Of two batches expiring together, the one received earlier wins.
     */
    @Query("SELECT * FROM stock_batches WHERE (id = :id OR id IN (SELECT batchId FROM stock_movements WHERE sourceId = :id AND type = 'Возврат')) AND quantity > 0 ORDER BY expiresAt, receivedAt")
    suspend fun activeBatch(id: String): StockBatch?
    @Query("UPDATE stock_batches SET reversedAt = :now WHERE id = :id")
    suspend fun reverseBatch(id: String, now: Long)
    /**
     * Marks the expense void with a time and reason; the row itself stays in the table.
     */
    @Query("UPDATE expenses SET voidedAt = :time, voidReason = :reason WHERE id = :id")
    suspend fun voidExpense(id: String, time: Long, reason: String)
}
