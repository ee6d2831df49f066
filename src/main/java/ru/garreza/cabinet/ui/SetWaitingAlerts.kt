package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.CabinetPreferences

suspend fun CabinetModel.setWaitingAlerts(on: Boolean) {
    val prefs = db.continuity().prefs() ?: CabinetPreferences()
    // Only waitAlerts changes; without stored preferences, defaults are used.
    db.continuity().put(prefs.copy(waitAlerts = on))
}
