/*
 * Shows one material from a lazy list as a card. It finds the material by index and works out its
 * balance and value from the ledger movements. The card shows the name, the status, the balance
 * against the minimum, a reorder warning and the valuation. The edit and move buttons pass the
 * material id to the callbacks they were given. The history button gets its click handler from
 * materialHistoryAction, using the shared history, tab and search states.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.garreza.cabinet.data.Material
import ru.garreza.cabinet.data.StockLedger
import ru.garreza.cabinet.domain.Stock
import ru.garreza.cabinet.domain.rub

class StockItemContent(
    private val items: List<Material>,
    private val stock: StockLedger,
    private val historyIdState: MutableState<String>,
    private val tabState: MutableState<String>,
    private val searchState: MutableState<String>,
    private val edit: (String) -> Unit,
    private val move: (String) -> Unit,
) {
@Composable
operator fun invoke(
    scope: LazyItemScope,
    index: Int,
) {
    // The index must fall inside items, or List.get throws IndexOutOfBoundsException.
    val material = items[index]
    // Balance and value are worked out again from every ledger movement each time this item
    // recomposes.
    val balance = Stock.balance(material.id, stock.movements)
    val value = Stock.value(material.id, stock.movements)
    Card(Modifier.fillMaxWidth()) {
        Column(
            Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(material.name, style = MaterialTheme.typography.titleMedium)
            Text(material.category + " · " + if(material.archived) "Архив" else "Активен")
            Text(
                "Остаток: " +
                    Stock.format(balance) +
                    " " +
                    material.unit +
                    " · минимум " +
                    Stock.format(material.minimum),
            )
            // The warning shows only for active materials at or below their minimum. For example,
            // a balance of 5 with a minimum of 5 shows it, but archived materials never do.
            if (!material.archived && balance <= material.minimum) {
                Text(
                    "К закупке: запас на минимуме или ниже",
                    color = MaterialTheme.colorScheme.error,
                )
            }
            // The average unit cost is passed the same balance and value shown above, so all
            // figures stay consistent.
            Text(
                "Оценка остатка: " +
                    rub(value) +
                    "\nСредняя стоимость единицы: " +
                    rub(Stock.unitPrice(balance, value)),
            )
            Row {
                TextButton({ edit(material.id) }) {
                    Text("Изменить")
                }
                // Archived materials cannot take new movements, so this button is disabled for
                // them.
                TextButton({ move(material.id) }, enabled = !material.archived) {
                    Text("Движение")
                }
            }
            TextButton(materialHistoryAction(material, historyIdState, tabState, searchState)) {
                Text("История")
            }
        }
    }
}
}
