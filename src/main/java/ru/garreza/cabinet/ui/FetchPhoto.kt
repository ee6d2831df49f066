/*
 * Suspends while model.continuity looks up one work photo by id.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.WorkPhoto

internal suspend fun fetchPhoto(model: CabinetModel, id: String): WorkPhoto? = model.continuity.photo(id)
