/*
 * Room access to waiting_entries. watch and all list entries newest first, with ties broken by id.
 * put replaces a row that has the same key. mark sets or clears notified_start, which
 * WaitingAlerts.sync uses to remember which entries were announced.
 */
package ru.garreza.cabinet.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao interface WaitingDao {
    @Query("SELECT * FROM waiting_entries ORDER BY created_at DESC, id") fun watch(): Flow<List<WaitingEntry>>
    @Query("SELECT * FROM waiting_entries ORDER BY created_at DESC, id") suspend fun all(): List<WaitingEntry>
    @Query("SELECT * FROM waiting_entries WHERE id=:id") suspend fun get(id: String): WaitingEntry?
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun put(e: WaitingEntry)
    @Query("UPDATE waiting_entries SET notified_start = :start WHERE id = :id")
    suspend fun mark(id: String, start: Long?)
}
