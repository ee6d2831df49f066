/*
 * Saves a client edited in a form by copying the given record with six field values taken from
 * state, so fields not in the form carry over.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.Client

internal suspend fun saveClient(
    model: CabinetModel,
    c: Client,
    name: MutableState<String>,
    phone: MutableState<String>,
    messenger: MutableState<String>,
    birthday: MutableState<String>,
    notes: MutableState<String>,
    archived: MutableState<Boolean>
) {
    // Values are stored exactly as typed; nothing here trims or validates them.
    model.repo.saveClient(
        c.copy(
            name = name.value,
            phone = phone.value,
            messenger = messenger.value,
            birthday = birthday.value,
            notes = notes.value,
            archived = archived.value
        )
    )
}
