/*
 * Wipes every table listed in Backup.tables in one transaction, but only after the exact
 * confirmation word, then restores default preferences.
 */
package ru.garreza.cabinet.data

import androidx.room.withTransaction

object DataMaintenance {
    const val CONFIRMATION = "УДАЛИТЬ"

    suspend fun clear(db: CabinetDb, confirmation: String) {
        require(confirmation == CONFIRMATION) { "Введите $CONFIRMATION для подтверждения" }
        db.withTransaction {
            db.openHelper.writableDatabase.run {
                // Defers foreign key checks until commit, so the order of deletes cannot fail the
                // wipe partway.
                execSQL("PRAGMA defer_foreign_keys=ON")
                Backup.tables.reversed().forEach { execSQL("DELETE FROM `$it`") }
            }
            db.continuity().put(CabinetPreferences())
        }
    }
}
