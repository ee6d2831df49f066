/*
 * Suspends while the model's waiting repository closes the entry by id.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.WaitingEntry

internal suspend fun WaitingCloseAction(
    model: CabinetModel,
    entry: WaitingEntry,
) {
    model.waitingRepo.close(entry.id)
}
