/*
 * Room DAO for work photos, client follow-ups, the single preferences row and reminder receipts.
 * Flow queries emit again when their table changes, so the UI can observe them, while suspend
 * queries read or write once. Inserts use REPLACE, so writing an existing key overwrites that row.
 */
package ru.garreza.cabinet.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ContinuityDao {
    @Query("SELECT * FROM work_photos WHERE id = :id")
    suspend fun photo(id: String): WorkPhoto?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(p: WorkPhoto)

    @Query("DELETE FROM work_photos WHERE id = :id")
    suspend fun deletePhoto(id: String)

    /**
     * Selects only three columns into PhotoInfo, newest first, leaving the rest of each photo row
     * unread.
     */
    @Query("SELECT id, appointmentId, takenAt FROM work_photos ORDER BY takenAt DESC")
    fun photos(): Flow<List<PhotoInfo>>

    @Query("SELECT * FROM client_follow_ups")
    fun followUps(): Flow<List<ClientFollowUp>>

    @Query("SELECT * FROM client_follow_ups WHERE clientId = :id LIMIT 1")
    suspend fun followUp(id: String): ClientFollowUp?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(f: ClientFollowUp)

    @Query("DELETE FROM client_follow_ups WHERE clientId = :id")
    suspend fun deleteFollowUp(id: String)

    /**
     * Preferences live in a single row with id 1; emits null until that row is written.
     */
    @Query("SELECT * FROM preferences WHERE id = 1")
    fun preferences(): Flow<CabinetPreferences?>

    /**
     * One-shot read of the same row that preferences() observes; null before the first write.
     */
    @Query("SELECT * FROM preferences WHERE id = 1")
    suspend fun prefs(): CabinetPreferences?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(p: CabinetPreferences)

    /**
     * Returns the inserted row id; on a key conflict REPLACE deletes the old row first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun mark(r: ReminderReceipt): Long

    @Query("SELECT * FROM reminder_receipts ORDER BY sentAt")
    fun messages(): Flow<List<ReminderReceipt>>

    @Query("SELECT * FROM reminder_receipts")
    suspend fun receipts(): List<ReminderReceipt>
}
