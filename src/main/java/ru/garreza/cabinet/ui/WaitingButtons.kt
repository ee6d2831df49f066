/*
 * Adds two text buttons to a flow row, both disabled while busy: one passes the entry's id to
 * edit, the other stores the entry in closing.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.WaitingEntry

@Composable
internal fun FlowRowScope.WaitingButtons(
    edit: (String) -> Unit,
    entry: WaitingEntry,
    busy: Boolean,
    closing: MutableState<WaitingEntry?>,
) {
    TextButton(onClick = { edit(entry.id) }, enabled = !busy) { Text("Изменить") }
    // This sets shared state rather than closing the entry directly.
    TextButton(onClick = { closing.value = entry }, enabled = !busy) { Text("Закрыть") }
}
