/*
 * Compose UI for the materials stock: a tabbed list with purchase needs and movement history,
 * editors for material cards, movements and per-service norms, and a panel shown inside a visit.
 * Every view reads a StockLedger snapshot and computes balances from its movements through
 * Stock.balance. Editors keep user input as rememberSaveable text keyed by the edited entity's id.
 * They pass those states to save functions run through CabinetModel.action. The list screen only
 * reports ids upward through callbacks.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import java.time.ZoneId

import ru.garreza.cabinet.InfoCard
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Material
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.data.StockLedger
import ru.garreza.cabinet.data.newId
import ru.garreza.cabinet.domain.Stock
import ru.garreza.cabinet.domain.paymentMethods
import ru.garreza.cabinet.domain.rub
import ru.garreza.cabinet.domain.stockKinds
import ru.garreza.cabinet.domain.stockUnits

/**
 * Shows one of three tabs: materials, materials short of stock, or the movement history. It
 * changes no data itself. The add button passes a fresh newId() to edit, and rows receive edit and
 * move to report a material id.
 */
@Composable
fun StockScreen(stock: StockLedger, visits: List<Appointment>, zone: ZoneId, edit: (String) -> Unit, move: (String) -> Unit) {
    // Tab values are the literal labels offered by the Раздел choice, and later branches compare
    // against the same strings, so renaming a label means changing every comparison.
    val tab = rememberSaveable { mutableStateOf("Материалы") }
    val query = rememberSaveable { mutableStateOf("") }
    // The archive toggle selects exactly one group: on shows only archived materials, off only
    // active ones.
    val showArchived = rememberSaveable { mutableStateOf(false) }
    // Empty string stands for all materials, matching the first option of the history tab's
    // material choice.
    val materialFilter = rememberSaveable { mutableStateOf("") }
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Button(onClick = { edit(newId()) }) {
                    Text("Добавить материал")
                }
            Choice("Раздел", tab.value, listOf("Материалы", "К закупке", "История").map { it to it }) { tab.value = it }
            Field(query.value, { query.value = it }, "Поиск материала")
            // Shown only on the materials tab because the purchase tab takes its list from
            // Stock.needs without this flag.
            if (tab.value == "Материалы") Check("Показывать архив", showArchived.value) { showArchived.value = it }
        }
        if (tab.value != "История") {
            // The query matches name or category ignoring case; an empty query keeps every row
            // because any string contains an empty one.
            val list = (if (tab.value=="К закупке") Stock.needs(stock.materials, stock.movements) else stock.materials.filter { it.archived == showArchived.value })
                .filter { it.name.contains(query.value, true) || it.category.contains(query.value, true) }
            if (list.isEmpty()) item { InfoCard(if (tab.value=="К закупке") "Дефицита нет" else "Материалов нет", if (tab.value=="К закупке") "Запасы выше заданных минимумов" else "Создайте карточку, затем внесите поступление или начальный остаток") }
            // Rows are keyed by material id so each row's state stays with its material when
            // filtering changes the list. StockItemContent's result is called with the item scope
            // and index.
            items(list.size, key = { list[it].id }) { index ->
                StockItemContent(list, stock, materialFilter, tab, query, edit, move)(this, index)
            }
            item {
                Text("Остаток меняется только движениями", style = MaterialTheme.typography.bodySmall)
            }
        } else {
            item { Choice("Материал", materialFilter.value, listOf("" to "Все материалы")+stock.materials.map{it.id to it.name}) { materialFilter.value=it } }
            // A movement is matched through its material's name, so one whose material is missing
            // gets an empty name and passes only while the query is empty. Both the material
            // filter and the query must hold.
            val ms = stock.movements.filter { m -> val name = stock.materials.firstOrNull { it.id == m.materialId }?.name.orEmpty(); (materialFilter.value.isEmpty() || m.materialId == materialFilter.value) && name.contains(query.value, true) }
            if (ms.isEmpty()) item { InfoCard("Движений нет", "Измените фильтр или внесите движение") }
            items(ms.size, key = { ms[it].id }) { index ->
                StockScreenItemContent(ms, stock, visits, zone).invoke(this, index)
            }
        }
        // Placed outside the tab branch, so this hint appears under every tab.
        item {
            Text("Ошибочное движение исправляется новой корректировкой", style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Edits a material card. Fields are keyed by m.id so opening another material resets them. The
 * minimum is held as formatted text, and all states are handed to saveMaterialEdits inside
 * model.action, which also receives close.
 */
@Composable
fun MaterialEditor(m: Material, stock: StockLedger, busy: Boolean, model: CabinetModel, close: () -> Unit) {
    val name = rememberSaveable(m.id) { mutableStateOf(m.name) }
    val category = rememberSaveable(m.id) { mutableStateOf(m.category) }
    val unit = rememberSaveable(m.id) { mutableStateOf(m.unit) }
    val minimum = rememberSaveable(m.id) { mutableStateOf(Stock.format(m.minimum)) }
    val archived = rememberSaveable(m.id) { mutableStateOf(m.archived) }
    Editor("Материал", busy, close, { model.action(close) { saveMaterialEdits(model, m, name, category, unit, minimum, archived) } }) {
        Field(name.value, { name.value = it }, "Название *")
        Field(category.value, { category.value = it }, "Категория *")
        Choice("Единица", unit.value, stockUnits.map { it to it }) { unit.value = it }
        // The label follows the unit being edited, while the balance line below still uses the
        // saved m.unit.
        Field(minimum.value, { minimum.value = it }, "Минимальный запас, ${unit.value}")
        Check("Архивировать материал", archived.value) { archived.value = it }
        // The balance is summed from the movement list on each recomposition rather than read from
        // the card.
        Text("Текущий остаток: ${Stock.format(Stock.balance(m.id, stock.movements))} ${m.unit}")
        Text("Начальный остаток вводится движением «Корректировка» после сохранения карточки. Единицу нельзя менять после движения или создания нормы. Архив сохраняет историю; сначала удалите материал из норм услуг.")
    }
}

/**
 * Records one stock movement for materialId. The balance taken from movements drives both the
 * preview and the save call, which receives it with every input state. Keying inputs by id gives a
 * new movement id empty fields.
 */
@Composable
fun MovementEditor(id: String, materialId: String, stock: StockLedger, busy: Boolean, model: CabinetModel, close: () -> Unit) {
    // Null when materialId matches no card; every later use then falls back to a placeholder or an
    // empty unit.
    val material = stock.materials.firstOrNull { it.id == materialId }
    val kind = rememberSaveable(id) { mutableStateOf("Поступление") }
    val quantity = rememberSaveable(id) { mutableStateOf("") }
    // Cost starts at "0" so a free receipt can be saved without typing a price.
    val cost = rememberSaveable(id) { mutableStateOf("0") }
    val note = rememberSaveable(id) { mutableStateOf("") }
    val paid = rememberSaveable(id) { mutableStateOf(false) }
    val paymentMethod = rememberSaveable(id) { mutableStateOf("Наличные") }
    val balance = Stock.balance(materialId, stock.movements)
    // Signed change of the balance implied by the entered quantity; null while the input is not a number
    val requestedChange = runCatching { Stock.parse(quantity.value) }.getOrNull()?.let {
        // A correction treats the entered number as the actual count. Example: with balance 10,
        // correction 7 gives -3, receipt 4 gives +4, and any other kind such as write-off 4 gives
        // -4.
        when (kind.value) { "Поступление"->it; "Корректировка"->it-balance; else->-it }
    }
    Editor(
        "Движение материала",
        busy,
        close,
        {
            model.action(close) {
                saveMovementEdits(balance, model, id, materialId, quantity, kind, cost, note, paid, paymentMethod)
            }
        }
    ) {
        Text(material?.name ?: "Материал не найден", style = MaterialTheme.typography.titleMedium)
        Text("Сейчас ${Stock.format(balance)} ${material?.unit.orEmpty()}")
        // Switching the operation clears cost and the paid flag so a price or payment entered for
        // a receipt cannot carry into another kind.
        Choice("Операция", kind.value, stockKinds.map { it to it }) { kind.value = it; cost.value = "0"; paid.value = false }
        Field(
            quantity.value,
            { quantity.value = it },
            if (kind.value == "Корректировка") "Фактический остаток, ${material?.unit.orEmpty()}" else "Количество, ${material?.unit.orEmpty()}"
        )
        // Reads as a receipt, or a correction that raises stock; only then is the added quantity
        // priced. An unparsable quantity counts as zero here, which hides the cost field for
        // corrections.
        if (kind.value == "Поступление" || kind.value == "Корректировка" && (requestedChange ?: 0L) > 0) {
            Field(cost.value, { cost.value = it }, "Общая стоимость добавляемого количества, ₽")
            Text("Укажите стоимость всей партии, не единицы. Для бесплатных материалов допустим ноль.", style = MaterialTheme.typography.bodySmall)
        } else if (requestedChange != null && requestedChange < 0 && -requestedChange <= balance) {
            // The preview appears only when the decrease fits within current stock. Stock.cost
            // gets the amount, the balance and the total stock value from Stock.value to price the
            // removed part.
            Text("Будет списано: ${Stock.format(-requestedChange)} ${material?.unit.orEmpty()} · ${rub(Stock.cost(-requestedChange, balance, Stock.value(materialId, stock.movements)))}")
        }
        // Write-offs and corrections label the note as required.
        Field(note.value, { note.value = it }, if (kind.value=="Списание" || kind.value=="Корректировка") "Причина *" else "Примечание", false)
        // Payment options exist only for receipts; paymentMethod keeps its last value while paid
        // is off.
        if (kind.value == "Поступление") {
            Check("Покупка оплачена: создать денежный расход", paid.value) { paid.value = it }
            if (paid.value) Choice("Способ оплаты", paymentMethod.value, paymentMethods.map { it to it }) { paymentMethod.value = it }
            Text("Если покупка уже внесена в «Финансы», оставьте отметку выключенной. Поступление и отмеченный расход сохраняются вместе, только один раз.")
        }
        Text("Движение фиксируется текущим временем. Минусовой остаток запрещён. Ошибочное движение исправляется новой корректировкой; денежный расход исправляется отдельно в финансах.")
    }
}

/**
 * Edits per-service material norms. Unlike the other editors, no close callback is given to
 * model.action here, and the saved list below is read from stock.norms on each recomposition.
 */
@Composable
fun NormEditor(service: Service, stock: StockLedger, busy: Boolean, model: CabinetModel, close: () -> Unit) {
    val materialId = rememberSaveable(service.id) { mutableStateOf("") }
    val quantity = rememberSaveable(service.id) { mutableStateOf("") }
    Editor(
        "Нормы: ${service.name}",
        busy,
        close,
        { model.action { saveNormEdits(model, service, materialId, quantity) } }
    ) {
        Text("Расход на одно выполнение услуги. При завершении визита нормы выбранных услуг суммируются. Уже списанные материалы не пересчитываются при изменении норм.")
        // all is true on an empty list, so the hint also shows when no materials exist at all.
        if (stock.materials.all { it.archived }) Text("Сначала создайте материалы в «Ещё → Материалы»")
        // Only active materials can be chosen, while saved norms for archived materials still
        // appear in the list below.
        val active = stock.materials.filter { !it.archived }
        Choice(
            "Материал",
            materialId.value,
            active.map { it.id to "${it.name} (${it.unit})" }
        ) {
            // Picking a material loads this service's existing norm quantity for it, or clears the
            // field when none exists, so the field always belongs to the chosen material.
            materialId.value = it
            stock.norms.firstOrNull { norm -> norm.serviceId == service.id && norm.materialId == it }
                ?.quantity?.let { existing -> quantity.value = Stock.format(existing) }
                ?: run { quantity.value = "" }
        }
        Field(quantity.value, { quantity.value = it }, "Количество на услугу")
        Text("Сохранённые нормы", style = MaterialTheme.typography.titleMedium)
        val normRows = stock.norms.filter { it.serviceId == service.id }
        if (normRows.isEmpty()) Text("Норм нет: при завершении этой услуги материалы не списываются")
        normRows.forEach { norm ->
            val material = stock.materials.firstOrNull { it.id == norm.materialId }
            Text("${material?.name.orEmpty()} · ${Stock.format(norm.quantity)} ${material?.unit.orEmpty()}")
            Row {
                // Edit only loads the norm into the two fields above; nothing is stored until the
                // editor's save action runs.
                TextButton(onClick = { materialId.value = norm.materialId; quantity.value = Stock.format(norm.quantity) }, enabled = !busy) {
                    Text("Изменить")
                }
                // Both buttons are disabled while busy, so no delete starts during another action.
                TextButton(onClick = { model.action { removeNormEdit(model, norm) } }, enabled = !busy) {
                    Text("Удалить")
                }
            }
        }
    }
}

/**
 * Shows materials for visit id. A batch without reversedAt means stock was already written off for
 * this visit, so its movements are listed. Otherwise it previews what completion would need from
 * the norms of selectedServices.
 */
@Composable
fun VisitStock(id: String, stock: StockLedger, selectedServices: Set<String>, status: String) {
    HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
    Text("Материалы процедуры", style = MaterialTheme.typography.titleMedium)
    val batch = stock.batches.firstOrNull { it.appointmentId == id && it.reversedAt == null }
    if (batch != null) {
        // Reversal movements are excluded so only the original write-offs show; their quantity and
        // value are negative and are negated for display.
        val moves = stock.movements.filter { it.batchId == batch.id && it.reversalOf == null }
        if (moves.isEmpty()) Text("Завершено без норм материалов")
        moves.forEach { move ->
            val material = stock.materials.firstOrNull { it.id == move.materialId }
            Text("Списано ${material?.name.orEmpty()}: ${Stock.format(-move.quantity)} ${material?.unit.orEmpty()} · ${rub(-move.value)}")
        }
    } else {
        // Norms of different selected services for one material are summed. Example: services
        // needing 2 and 3 of a material need 5; with balance 4 that line turns error-colored.
        val needs = stock.norms.filter { it.serviceId in selectedServices }.groupBy { it.materialId }
        if (needs.isEmpty()) Text("Для выбранных услуг нормы не заданы")
        needs.forEach { (materialId, rows) ->
            val material = stock.materials.firstOrNull { it.id == materialId }
            val need = rows.sumOf { it.quantity }
            val balance = Stock.balance(materialId, stock.movements)
            val color =
                if (need > balance) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
            Text(
                "${material?.name.orEmpty()}: нужно ${Stock.format(need)} ${material?.unit.orEmpty()}, есть ${Stock.format(balance)}",
                color = color
            )
        }
        // Reached only without a live batch, so a completed visit here has no recorded write-off.
        if (status == "Завершена") {
            Text("Старые завершения до версии 0.3.0 не списываются задним числом.")
        }
    }
    Text(
        "Завершение списывает нормы один раз. Чтобы вернуть материалы, смените статус с «Завершена» и сохраните. При повторном завершении применяются текущие нормы.",
        style = MaterialTheme.typography.bodySmall
    )
}
