/*
 * Groups materials, consumption norms, movements and batches in read-only lists that start empty,
 * with loaded false until a caller sets it.
 */
package ru.garreza.cabinet.data

data class StockLedger(
    val materials: List<Material> = emptyList(),
    val norms: List<ConsumptionNorm> = emptyList(),
    val movements: List<StockMovement> = emptyList(),
    val batches: List<StockBatch> = emptyList(),
    val loaded: Boolean = false
)
