package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState

/**
 * Reads both field values at call time; the reason is passed unchanged, even when empty.
 */
internal suspend fun financeScreenVoidSave(model: CabinetModel,voidId: MutableState<String>,reason: MutableState<String>){model.repo.voidExpense(voidId.value,reason.value)}
