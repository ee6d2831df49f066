/*
 * Saves a material by copying the original and replacing its editable fields with the form's
 * current state values.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.Material
import ru.garreza.cabinet.domain.Stock

internal suspend fun saveMaterialEdits(
    model: CabinetModel,
    material: Material,
    name: MutableState<String>,
    category: MutableState<String>,
    unit: MutableState<String>,
    minimum: MutableState<String>,
    archived: MutableState<Boolean>,
) {
    // Fields not listed here keep the original's values, and the minimum text goes through
    // Stock.parse.
    model.stockRepo.saveMaterial(
        material.copy(
            name = name.value,
            category = category.value,
            unit = unit.value,
            minimum = Stock.parse(minimum.value),
            archived = archived.value,
        ),
    )
}
