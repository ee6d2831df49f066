/*
 * Suspending deletion of the photo with this id through model.continuity.
 */
package ru.garreza.cabinet.ui

internal suspend fun removePhoto(model: CabinetModel, id: String) {
    model.continuity.deletePhoto(id)
}
