/*
 * Rewrites the stored preferences, or defaults if none exist, changing only the reminder flag and
 * lead.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.CabinetPreferences

internal suspend fun CabinetModel.saveReminderSettings(enabled: Boolean, lead: Int) {
    val prefs = continuity.prefs() ?: CabinetPreferences()
    continuity.put(prefs.copy(
        reminders = enabled,
        lead = lead
    ))
}
