/*
 * Builds a callback that selects this material for history, switches the tab to "История" and
 * clears the search text.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.Material

internal fun materialHistoryAction(
    material: Material,
    historyId: MutableState<String>,
    tab: MutableState<String>,
    search: MutableState<String>,
): () -> Unit = {
    historyId.value = material.id
    tab.value = "История"
    search.value = ""
}
