package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.CabinetPreferences

suspend fun // Фрагмент класса CabinetModel.
CabinetModel.waitingAlerts(on: Boolean) {
    val prefs = // Загружаем значение из базы данных.
    db.continuity().prefs() ?: CabinetPreferences()
    // Only soonReminderEnabled changes; without stored preferences, defaults are used.
    db.continuity().put(prefs.copy(soonReminderEnabled = on))
}
