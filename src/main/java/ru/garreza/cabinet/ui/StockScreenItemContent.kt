/*
 * Builds the text of one stock-movement card for a lazy list. The movement is taken by index, and
 * its material and batch are looked up in the ledger by id. The visit is reached through that
 * batch, and the result is shown with InfoCard as a title plus a multi-line body.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import java.time.ZoneId
import ru.garreza.cabinet.InfoCard
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.StockLedger
import ru.garreza.cabinet.data.StockMovement
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.rub
import ru.garreza.cabinet.domain.Stock
import ru.garreza.cabinet.domain.timeFormat

/** Renders one stock movement row of the stock list as an info card. */
internal class StockScreenItemContent(
    private val items: List<StockMovement>,
    private val stock: StockLedger,
    private val visits: List<Appointment>,
    private val zone: ZoneId,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or this throws.
        val movement = items[index]
        // An unknown material leaves the name and unit empty rather than failing.
        val material = stock.materials.firstOrNull { item -> item.id == movement.materialId }
        val batch = stock.batches.firstOrNull { item -> item.id == movement.batchId }
        // The visit is found through the batch the movement belongs to
        val appointment = visits.firstOrNull { item -> item.id == batch?.appointmentId }
        InfoCard(
            title = (material?.name ?: "") + " · " + movement.kind,
            body = buildString {
                // The date and time come from the same instant, converted to the given zone.
                append(
                    "${localTime(movement.occurredAt, zone).format(dateFormat)} " +
                            localTime(movement.occurredAt, zone).format(timeFormat) + "\n",
                )
                // Only quantities above zero get a "+" prefix here.
                append(
                    (if (movement.quantity > 0) "+" else "") +
                            "${Stock.format(movement.quantity)} ${material?.unit.orEmpty()} · стоимость ${rub(movement.value)}",
                )
                if (appointment != null) {
                    append(
                        "\nВизит ${localTime(appointment.start, zone).format(dateFormat)} " +
                                "${localTime(appointment.start, zone).format(timeFormat)} · завершение № ${batch?.cycle}",
                    )
                }
                // The optional lines follow in a fixed order: notes, linked expense, reversal.
                if (movement.notes.isNotBlank()) append("\n${movement.notes}")
                if (movement.expenseId != null) append("\nСоздан связанный денежный расход")
                if (movement.reversalOf != null) append("\nВосстановлено по исходному списанию")
            },
        )
    }
}
