/*
 * Builds Settings from form state and hands it to the settings store.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.Settings

internal suspend fun saveSettings(
    model: CabinetModel,
    zone: MutableState<String>,
    dark: MutableState<Boolean>,
    master: MutableState<String>,
    cabinet: MutableState<String>,
    dailyClients: MutableState<String>
) {
    // The arguments are positional, so their order must match Settings. Only the zone is trimmed,
    // and a count like "five" is saved as 0.
    model.settingsStore.save(
        Settings(
            zone.value.trim(),
            dark.value,
            master.value,
            cabinet.value,
            dailyClients.value.toIntOrNull() ?: 0
        )
    )
}
