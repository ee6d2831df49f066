/*
 * Saves a consumption norm that links the service to the selected material and parsed quantity,
 * then reports success in the model's message.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.ConsumptionNorm
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.domain.Stock

internal suspend fun saveNormEdits(
    model: CabinetModel,
    service: Service,
    materialId: MutableState<String>,
    quantity: MutableState<String>,
) {
    model.stockRepo.saveNorm(
        ConsumptionNorm(
            serviceId = service.id,
            materialId = materialId.value,
            quantity = Stock.parse(quantity.value),
        ),
    )
    // The message is set only after saveNorm returns without throwing.
    model.message.value = "Норма сохранена"
}
