package ru.garreza.cabinet.ui

/**
 * Takes both field values as they are at call time; the reason is passed unchanged, even when empty.
 */
internal suspend fun financeScreenVoidSave(model: CabinetModel,voidId: String,reason: String){model.repo.voidExpense(voidId,reason)}
