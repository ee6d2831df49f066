/*
 * Converts the editor's text field states into a waiting entry and saves it through the model's
 * waiting repository in one suspending call.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.WaitingEntry
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.parseTime

internal suspend fun saveWaitingEditor(
    model: CabinetModel,
    id: String,
    old: WaitingEntry?,
    client: MutableState<String>,
    service: MutableState<String>,
    from: MutableState<String>,
    to: MutableState<String>,
    earliest: MutableState<String>,
    latest: MutableState<String>,
    minutes: MutableState<String>,
    buffer: MutableState<String>,
    notes: MutableState<String>,
) {
    // Dates are parsed and then turned back into strings. Minutes that don't parse as an integer
    // become 0, and buffer becomes -1. The revision comes from old, or is 0 when old is null.
    model.waitingRepo.save(WaitingEntry(id, client.value, service.value, parseDate(from.value).toString(), parseDate(to.value).toString(), parseTime(earliest.value), parseTime(latest.value), minutes.value.toIntOrNull() ?: 0, buffer.value.toIntOrNull() ?: -1, notes.value, revision = old?.revision ?: 0))
}
