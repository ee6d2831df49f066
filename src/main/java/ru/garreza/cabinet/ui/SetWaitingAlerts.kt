package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.CabinetPreferences

suspend fun // Фрагмент класса CabinetModel.
CabinetModel.setWaitingAlerts(on: Boolean) {
    val prefs = // Загружаем значение из базы данных.
    db.continuity().prefs() ?: CabinetPreferences()
    // Only waitAlerts changes; without stored preferences, defaults are used.
    db.continuity().put(prefs.copy(waitAlerts = on))
}
