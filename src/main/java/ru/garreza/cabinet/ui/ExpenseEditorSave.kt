/*
 * Turns the expense editor's text fields into an Expense and saves it through the repository.
 */
package ru.garreza.cabinet.ui

import java.time.ZoneId
import ru.garreza.cabinet.data.Expense
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.epoch
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.parseTime

/**
 * Amount text goes through Rules.money, and the date and clock text are parsed and joined into one
 * epoch value in zone.
 */
internal suspend fun expenseEditorSave(operationId: String,model: CabinetModel,zone: ZoneId,category: String,value: String,method: String,date: String,clock: String,notes: String){model.repo.saveExpense(Expense(operationId,category,Rules.money(value),method,epoch(parseDate(date),parseTime(clock),zone),notes))}
