/*
 * Rejects any lead other than 15, 30, 60, 120 or 1440, then saves both settings in one
 * transaction.
 */
package ru.garreza.cabinet.ui

import androidx.room.withTransaction

suspend fun CabinetModel.setReminderSettings(enabled: Boolean, lead: Int) {
    require(lead in listOf(15, 30, 60, 120, 1440))
    db.withTransaction { saveReminderSettings(enabled, lead) }
}
