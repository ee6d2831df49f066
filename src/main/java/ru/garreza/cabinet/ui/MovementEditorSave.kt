/*
 * Turns the movement form's state into a StockCommand and sends it to the repository, with the
 * value and paid fields depending on the movement kind.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.StockCommand
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.Stock

internal suspend fun saveMovementEdits(
    balance: Long,
    model: CabinetModel,
    id: String,
    materialId: String,
    quantity: MutableState<String>,
    kind: MutableState<String>,
    value: MutableState<String>,
    notes: MutableState<String>,
    paid: MutableState<Boolean>,
    method: MutableState<String>,
) {
    // The caller supplies balance, which is compared with this parsed quantity: with balance 10, a
    // correction of quantity 12 records its value, while quantity 8 stores 0.
    val selectedQuantity = Stock.parse(quantity.value)
    val selectedKind = kind.value
    // A value is recorded for receipts and for corrections that raise the balance.
    val hasValue = selectedKind == "Поступление" || (selectedKind == "Корректировка" && selectedQuantity > balance)
    // paid is forced to false for every kind except "Поступление", even when the checkbox is set.
    model.stockRepo.movement(
        StockCommand(
            id = id,
            materialId = materialId,
            kind = selectedKind,
            quantity = selectedQuantity,
            value = if (hasValue) Rules.money(value.value) else 0L,
            notes = notes.value,
            paid = paid.value && selectedKind == "Поступление",
            method = method.value,
        ),
    )
}
