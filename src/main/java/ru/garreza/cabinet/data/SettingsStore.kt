/*
 * Provides cabinet settings as a flow read from the database's continuity DAO, and validates and
 * writes changes to them. The first time the flow is collected with no stored row, it copies the
 * old DataStore keys into the database inside a transaction. It then streams the stored row mapped
 * to Settings. save rejects bad input before opening a transaction.
 */
package ru.garreza.cabinet.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.room.withTransaction
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class SettingsStore(private val context: Context, private val db: CabinetDb) {
    private val zoneKey = stringPreferencesKey("zone")
    private val darkKey = booleanPreferencesKey("dark")
    private val masterKey = stringPreferencesKey("master")
    private val cabinetKey = stringPreferencesKey("cabinet")

    val flow: Flow<Settings> = flow {
        // Move settings from the old DataStore into the database once.
        if (db.continuity().prefs() == null) {
            val old = context.store.data.first()
            db.withTransaction {
                val dao = db.continuity()
                // Checked again inside the transaction so that a row inserted since the outer
                // check is not overwritten.
                if (dao.prefs() == null) {
                    dao.put(CabinetPreferences(
                        zone = old[zoneKey] ?: "Europe/Moscow",
                        dark = old[darkKey] ?: false,
                        master = old[masterKey] ?: "",
                        cabinet = old[cabinetKey] ?: "Кабинет мастера")
                    )
                }
            }
        }
        emitAll(db.continuity().preferences().map {
            // A missing row falls back to CabinetPreferences defaults, so a Settings value is
            // still emitted.
            val p = it ?: CabinetPreferences()
            Settings(p.zone, p.dark, p.master, p.cabinet, p.dailyClients)
        })
    }

    suspend fun save(s: Settings) {
        // Any parse failure of the zone id becomes an IllegalArgumentException.
        try { ZoneId.of(s.zone) } catch (_: Exception) { throw IllegalArgumentException("Неизвестный часовой пояс. Пример: Europe/Moscow") }
        if (s.dailyClients !in 1..50) throw IllegalArgumentException("Укажите от 1 до 50 клиентов в день")
        if (s.cabinet.isBlank()) throw IllegalArgumentException("Укажите название кабинета")
        db.withTransaction {
            val dao = db.continuity()
            // Copying the current row keeps any stored fields that Settings does not carry.
            val current = dao.prefs() ?: CabinetPreferences()
            dao.put(current.copy(
                zone = s.zone, dark = s.dark, master = s.master, cabinet = s.cabinet, dailyClients = s.dailyClients))
        }
    }
}
