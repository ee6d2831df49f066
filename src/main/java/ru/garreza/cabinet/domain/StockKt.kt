package ru.garreza.cabinet.domain

// Единицы измерения.
val stockUnits = listOf("мл", "г", "шт", "упак", "л", "кг")

/** Виды движений. */
val stockKinds = listOf("Поступление", "Расход", "Списание", "Корректировка")
