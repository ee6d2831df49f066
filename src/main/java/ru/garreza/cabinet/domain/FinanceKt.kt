/*
 * Fixed allowed values for payment methods, purposes and expense categories, checked in validation
 * and reports.
 */
@file:JvmName("FinanceKt")

package ru.garreza.cabinet.domain

val paymentMethods = listOf("Наличные", "Карта", "Перевод")

val paymentPurposes = listOf("Предоплата", "Частичная оплата", "Окончательный расчёт")

val expenseCategories = listOf("Материалы", "Аренда", "Реклама", "Оборудование", "Прочее")
