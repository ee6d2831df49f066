/*
 * Saves a service by copying the given record with values from form state. Price goes through
 * Rules.money, and duration is parsed as whole minutes.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.domain.Rules

internal suspend fun saveService(
    model: CabinetModel,
    s: Service,
    name: MutableState<String>,
    price: MutableState<String>,
    minutes: MutableState<String>,
    category: MutableState<String>,
    archived: MutableState<Boolean>
) {
    // Minutes text that is not an integer, such as "45m" or empty, becomes 0 instead of failing.
    model.repo.saveService(
        s.copy(
            name = name.value,
            price = Rules.money(price.value),
            minutes = minutes.value.toIntOrNull() ?: 0,
            category = category.value,
            archived = archived.value
        )
    )
}
