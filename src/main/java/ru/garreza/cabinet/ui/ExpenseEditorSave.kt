package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import java.time.ZoneId
import ru.garreza.cabinet.data.Expense
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.epoch
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.parseTime

/**
 * Date and clock text are combined into an instant in the given zone, so identical text saves a
 * different instant under another zone.
 */
internal suspend fun expenseEditorSave(operationId: String,model: CabinetModel,zone: ZoneId,category: MutableState<String>,value: MutableState<String>,method: MutableState<String>,date: MutableState<String>,clock: MutableState<String>,notes: MutableState<String>){model.repo.saveExpense(Expense(operationId,category.value,Rules.money(value.value),method.value,epoch(parseDate(date.value),parseTime(clock.value),zone),notes.value))}
