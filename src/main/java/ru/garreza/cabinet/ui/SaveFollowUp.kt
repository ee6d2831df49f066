/*
 * Stores or clears a client's follow-up date from the text held in a Compose state. It then posts
 * a confirmation message.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.ClientFollowUp
import ru.garreza.cabinet.domain.parseDate

/** Пустая дата убирает напоминание. */
internal suspend fun saveFollowUp(model: CabinetModel, clientId: String, follow: MutableState<String>) {
    // A client that is not yet stored fails here with IllegalArgumentException, before any
    // follow-up is written or deleted.
    requireNotNull(model.repo.dao.client(clientId)) { "Сначала сохраните клиента" }
    if (follow.value.isBlank()) {
        model.continuity.deleteFollowUp(clientId)
    } else {
        // If parseDate throws on the text, nothing is stored and the message below is not set.
        model.continuity.put(
            ClientFollowUp(clientId = clientId, date = parseDate(follow.value).toString()),
        )
    }
    model.message.value = "Дата повторного посещения сохранена"
}
