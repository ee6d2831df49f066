/*
 * Deletes a consumption norm, identified by its service and material ids.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.ConsumptionNorm

internal suspend fun removeNormEdit(model: CabinetModel, norm: ConsumptionNorm) {
    model.stockRepo.removeNorm(norm.serviceId, norm.materialId)
}
