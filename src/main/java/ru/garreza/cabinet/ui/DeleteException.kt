/*
 * Deletes the stored exception for one date, then reports that the weekly schedule applies again.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.DayException

internal suspend fun deleteException(model: CabinetModel, existing: DayException) {
    model.repo.dao.deleteException(existing.date)
    model.message.value = "Исключение удалено: действует недельное расписание"
}
