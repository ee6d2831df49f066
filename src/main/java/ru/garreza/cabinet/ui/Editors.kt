/*
 * Full-screen forms for visits, working hours, clients, services and cabinet settings, built from
 * a shared Editor shell and small inputs (Field, Choice, Check). Each editor keeps its fields as
 * strings in rememberSaveable state keyed on the record it edits, so edits survive rotation but
 * reset when the stored record changes. Numbers and dates stay text until Save. Save hands close
 * and a save function with the raw state holders to model.action, where that function reads and
 * parses them. Lookups the forms need, such as saved records, stock and ledger, come in as
 * parameters from the app shell.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.AppointmentService
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.DayException
import ru.garreza.cabinet.data.Ledger
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.data.Settings
import ru.garreza.cabinet.data.StockLedger
import ru.garreza.cabinet.data.WaitingEntry
import ru.garreza.cabinet.data.WorkDay
import ru.garreza.cabinet.domain.amount
import ru.garreza.cabinet.domain.clock
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.effectiveDay
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.rub
import ru.garreza.cabinet.domain.statuses
import ru.garreza.cabinet.domain.timeFormat

/** Full-screen form: back icon and title, the fields, then save and close. */
@Composable
fun Editor(title: String, busy: Boolean, close: () -> Unit, save: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The whole form scrolls, so long editors keep the save row reachable at the bottom.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(close, content = ComposableSingletonsEditors.backIcon)
            Text(title, style = MaterialTheme.typography.headlineSmall)
        }
        content()
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Save and Close are disabled while the model is busy, but the back icon at the top
            // stays enabled.
            Button(save, enabled = !busy) { Text("Сохранить") }
            OutlinedButton(close, enabled = !busy, content = ComposableSingletonsEditors.closeButtonLabel)
        }
    }
}

@Composable
fun Field(value: String, change: (String) -> Unit, label: String, singleLine: Boolean = true) {
    OutlinedTextField(value, change, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = singleLine)
}

/** A pick from options given as (value, text); the button shows the text of the chosen value. */
@Composable
fun Choice(label: String, value: String, options: List<Pair<String, String>>, select: (String) -> Unit) {
    // Whether the menu is open is plain remember, so a rotation closes it.
    var expanded by remember { mutableStateOf(false) }
    Column {
        Text(label, style = MaterialTheme.typography.labelLarge)
        Box {
            // The label becomes the button's content description, so the control is announced by
            // its label and not only by the chosen text.
            OutlinedButton({ expanded = true }, Modifier.fillMaxWidth().semantics { contentDescription = label }) {
                // A value that is not among the options, such as an empty client id, shows "Не
                // выбрано".
                Text(options.firstOrNull { it.first == value }?.second ?: "Не выбрано")
            }
            DropdownMenu(expanded, { expanded = false }) {
                options.forEach { (key, text) ->
                    DropdownMenuItem({ Text(text) }, { expanded = false; select(key) })
                }
            }
        }
    }
}

@Composable
fun Check(label: String, checked: Boolean, change: (Boolean) -> Unit) {
    // The whole row is the toggle. The Checkbox gets a null handler, so a tap is handled once by
    // the row and not also by the box.
    Row(
        Modifier.fillMaxWidth().toggleable(checked, role = Role.Checkbox, onValueChange = change),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked, null)
        Text(label)
    }
}

/**
 * A visit, new or saved. A new one starts at the suggested start (a free place or a waiting slot)
 * or at 10:00 of the chosen date; a waiting entry brings its client, service and times.
 */
@Composable
fun VisitEditor(
    id: String, old: Appointment?, date: LocalDate, suggestedStart: Long, presetClient: String, waiting: WaitingEntry?,
    clients: List<Client>, services: List<Service>, lines: List<AppointmentService>, stock: StockLedger, ledger: Ledger,
    zone: ZoneId, busy: Boolean, model: CabinetModel, open: (String, String) -> Unit, close: () -> Unit,
) {
    // The start is taken from the saved visit first, then from a positive suggested start;
    // otherwise it is null and the chosen date at 10:00 is used.
    val start = old?.start ?: suggestedStart.takeIf { it > 0 }
    // This is the service named by the waiting entry, which supplies the starting price; it is
    // null when there is no waiting entry.
    val firstService = services.firstOrNull { it.id == waiting?.serviceId }
    // All fields are keyed on the id and the saved revision. Edits survive rotation, but a new
    // stored revision reloads them from the record. The client comes from the saved visit, then
    // the waiting entry, then the preset.
    val clientId = rememberSaveable(id, old?.revision) { mutableStateOf(old?.clientId ?: waiting?.clientId ?: presetClient) }
    val dateText = rememberSaveable(id, old?.revision) { mutableStateOf((start?.let { localTime(it, zone).toLocalDate() } ?: date).format(dateFormat)) }
    val timeText = rememberSaveable(id, old?.revision) { mutableStateOf(start?.let { localTime(it, zone).format(timeFormat) } ?: "10:00") }
    // When neither a saved visit nor a waiting entry gives values, the duration defaults to 60 and
    // the buffer to 15.
    val minutes = rememberSaveable(id, old?.revision) { mutableStateOf((old?.minutes ?: waiting?.minutes ?: 60).toString()) }
    val buffer = rememberSaveable(id, old?.revision) { mutableStateOf((old?.buffer ?: waiting?.buffer ?: 15).toString()) }
    val price = rememberSaveable(id, old?.revision) { mutableStateOf((old?.price ?: firstService?.price)?.let { amount(it) }.orEmpty()) }
    val status = rememberSaveable(id, old?.revision) { mutableStateOf(old?.status ?: "Запланирована") }
    val notes = rememberSaveable(id, old?.revision) { mutableStateOf(old?.notes.orEmpty()) }
    val selected = rememberSaveable(id, old?.revision) {
        // A saved visit loads its services from the visit's lines, while a new one starts with the
        // waiting entry's service, if any.
        mutableStateOf(if (old != null) lines.filter { it.appointmentId == id }.map { it.serviceId } else listOfNotNull(waiting?.serviceId))
    }
    // This is keyed only on the id, so it keeps the waiting entry's revision as it was when the
    // editor first opened, and that value is passed to the save.
    val waitingRevision = rememberSaveable(id) { mutableStateOf(waiting?.revision ?: 0) }
    Editor(if (old == null) "Новая запись" else "Запись", busy, close, {
        model.action(close) { visitEditorSave(id, zone, old, model, waiting, clientId, dateText, timeText, minutes, buffer, price, status, notes, selected, waitingRevision) }
    }) {
        // Archived clients are hidden, except the one already chosen, so an older visit still
        // shows its client.
        Choice("Клиент", clientId.value, clients.filter { !it.archived || it.id == clientId.value }.map { it.id to it.name }) { clientId.value = it }
        DateField(dateText.value, { dateText.value = it }, "Дата ДД.ММ.ГГГГ")
        Field(timeText.value, { timeText.value = it }, "Время ЧЧ:ММ · ${zone.id}")
        Text("Услуги", style = MaterialTheme.typography.titleMedium)
        services.filter { !it.archived || it.id in selected.value }.forEach { s ->
            Check("${s.name} · ${s.minutes} мин · ${rub(s.price)}", s.id in selected.value) { on ->
                // The first chosen service fills the duration and the price.
                if (on && selected.value.isEmpty()) {
                    minutes.value = s.minutes.toString()
                    price.value = amount(s.price)
                }
                selected.value = if (on) selected.value + s.id else selected.value - s.id
            }
        }
        Field(minutes.value, { minutes.value = it }, "Длительность, мин")
        Field(buffer.value, { buffer.value = it }, "Уборка после процедуры, мин")
        Field(price.value, { price.value = it }, "Цена, ₽")
        Choice("Статус", status.value, statuses.map { it to it }) { status.value = it }
        Field(notes.value, { notes.value = it }, "Заметки", false)
        // Stock use and payments exist only for saved visits. The stock section gets the form's
        // current status and service set, not the stored ones.
        if (old != null) {
            VisitStock(id, stock, selected.value.toSet(), status.value)
            VisitMoney(old, ledger, busy, { open("payment", id) }, { open("refund", it.id) })
        }
    }
}

/** Hours of a weekday, or of one date as an exception to the weekly hours. */
@Composable
fun ScheduleEditor(date: LocalDate, days: List<WorkDay>, exceptions: List<DayException>, model: CabinetModel, busy: Boolean, close: () -> Unit) {
    // The mode, date and weekday are not keyed on anything, so they persist while the editor stays
    // open.
    val exceptionMode = rememberSaveable { mutableStateOf(false) }
    val dateText = rememberSaveable { mutableStateOf(date.format(dateFormat)) }
    val weekday = rememberSaveable { mutableIntStateOf(date.dayOfWeek.value) }
    // A date that does not parse gives no existing exception, and in exception mode no hours to
    // show.
    val exceptionDate = runCatching { parseDate(dateText.value) }.getOrNull()
    val existing = exceptionDate?.let { d -> exceptions.firstOrNull { it.date == d.toString() } }
    // The fields start from the hours in force for the chosen weekday or date.
    val shown = if (exceptionMode.value) exceptionDate?.let { effectiveDay(it, days, exceptions) }
        else effectiveDay(date.with(DayOfWeek.of(weekday.intValue)), days, emptyList())
    // The fields are keyed on the hours shown, so switching weekday, date or mode reloads them and
    // drops unsaved edits. When nothing is shown they fall back to fixed values.
    val enabled = rememberSaveable(shown) { mutableStateOf(shown?.enabled ?: true) }
    val open = rememberSaveable(shown) { mutableStateOf(clock(shown?.open ?: 540)) }
    val end = rememberSaveable(shown) { mutableStateOf(clock(shown?.close ?: 1080)) }
    val breakStart = rememberSaveable(shown) { mutableStateOf(clock(shown?.breakStart ?: 780)) }
    val breakEnd = rememberSaveable(shown) { mutableStateOf(clock(shown?.breakEnd ?: 840)) }
    Editor("Рабочее расписание", busy, close, {
        model.action(close) { saveSchedule(model, weekday, enabled, open, end, breakStart, breakEnd, exceptionMode, dateText) }
    }) {
        Check("Исключение на дату", exceptionMode.value) { exceptionMode.value = it }
        if (exceptionMode.value) {
            DateField(dateText.value, { dateText.value = it }, "Дата ДД.ММ.ГГГГ")
        } else {
            // The options are ISO weekday numbers 1 to 7, with the Russian standalone day names as
            // their text.
            Choice("День недели", weekday.intValue.toString(), (1..7).map {
                it.toString() to DayOfWeek.of(it).getDisplayName(TextStyle.FULL_STANDALONE, Locale.forLanguageTag("ru"))
            }) { weekday.intValue = it.toInt() }
        }
        Check("Рабочий день", enabled.value) { enabled.value = it }
        Field(open.value, { open.value = it }, "Начало ЧЧ:ММ")
        Field(end.value, { end.value = it }, "Окончание ЧЧ:ММ")
        Field(breakStart.value, { breakStart.value = it }, "Перерыв с ЧЧ:ММ")
        Field(breakEnd.value, { breakEnd.value = it }, "Перерыв до ЧЧ:ММ")
        // Deleting is offered only in exception mode, and only when the typed date already has an
        // exception. Its action is given no close, so the editor stays open afterwards.
        if (exceptionMode.value && existing != null) {
            OutlinedButton({ model.action { deleteException(model, existing) } }, enabled = !busy, content = ComposableSingletonsEditors.deleteExceptionButtonLabel)
        }
    }
}

@Composable
fun ClientEditor(client: Client, saved: Boolean, model: CabinetModel, busy: Boolean, newVisit: () -> Unit, close: () -> Unit) {
    // The fields are keyed on the client object and the saved flag, so a changed stored client, or
    // the first save of a new one, reloads them.
    val name = rememberSaveable(client, saved) { mutableStateOf(client.name) }
    val phone = rememberSaveable(client, saved) { mutableStateOf(client.phone) }
    val messenger = rememberSaveable(client, saved) { mutableStateOf(client.messenger) }
    val birthday = rememberSaveable(client, saved) { mutableStateOf(client.birthday) }
    val notes = rememberSaveable(client, saved) { mutableStateOf(client.notes) }
    val archived = rememberSaveable(client, saved) { mutableStateOf(client.archived) }
    Editor(if (saved) "Клиент" else "Новый клиент", busy, close, {
        model.action(close) { saveClient(model, client, name, phone, messenger, birthday, notes, archived) }
    }) {
        Field(name.value, { name.value = it }, "Имя *")
        Field(phone.value, { phone.value = it }, "Телефон")
        Field(messenger.value, { messenger.value = it }, "Мессенджер")
        DateField(birthday.value, { birthday.value = it }, "День рождения ДД.ММ.ГГГГ")
        Field(notes.value, { notes.value = it }, "Заметки", false)
        Check("В архиве", archived.value) { archived.value = it }
        if (saved) {
            // Booking follows the stored archived flag, not the unsaved checkbox, and is offered
            // only for saved clients.
            if (!client.archived) OutlinedButton(newVisit, enabled = !busy) { Text("Записать на визит") }
            FollowUpSection(client.id, model, busy)
        }
        // The photo section is shown even for an unsaved client, and it gets the saved flag.
        PhotoSection(client.id, saved, model, busy)
    }
}

@Composable
fun ServiceEditor(service: Service, saved: Boolean, model: CabinetModel, busy: Boolean, open: (String, String) -> Unit, close: () -> Unit) {
    val name = rememberSaveable(service, saved) { mutableStateOf(service.name) }
    // A new service shows an empty price field instead of its placeholder price of 0.
    val price = rememberSaveable(service, saved) { mutableStateOf(if (saved) amount(service.price) else "") }
    val minutes = rememberSaveable(service, saved) { mutableStateOf(service.minutes.toString()) }
    val category = rememberSaveable(service, saved) { mutableStateOf(service.category) }
    val archived = rememberSaveable(service, saved) { mutableStateOf(service.archived) }
    Editor(if (saved) "Услуга" else "Новая услуга", busy, close, {
        model.action(close) { saveService(model, service, name, price, minutes, category, archived) }
    }) {
        Field(name.value, { name.value = it }, "Название *")
        Field(category.value, { category.value = it }, "Категория")
        Field(price.value, { price.value = it }, "Цена, ₽")
        Field(minutes.value, { minutes.value = it }, "Длительность, мин")
        Check("В архиве", archived.value) { archived.value = it }
        // Material norms can be edited only once the service is stored.
        if (saved) OutlinedButton({ open("norms", service.id) }, enabled = !busy, content = ComposableSingletonsEditors.normsButtonLabel)
    }
}

@Composable
fun SettingsEditor(settings: Settings, model: CabinetModel, busy: Boolean, close: () -> Unit) {
    // The fields reload whenever the stored settings change. The zone stays free text until the
    // save function handles it.
    val zone = rememberSaveable(settings) { mutableStateOf(settings.zone) }
    val dark = rememberSaveable(settings) { mutableStateOf(settings.dark) }
    val master = rememberSaveable(settings) { mutableStateOf(settings.master) }
    val cabinet = rememberSaveable(settings) { mutableStateOf(settings.cabinet) }
    val dailyClients = rememberSaveable(settings) { mutableStateOf(settings.dailyClients.toString()) }
    Editor("Настройки кабинета", busy, close, {
        model.action(close) { saveSettings(model, zone, dark, master, cabinet, dailyClients) }
    }) {
        Field(zone.value, { zone.value = it }, "Часовой пояс, например Europe/Moscow")
        Check("Тёмная тема", dark.value) { dark.value = it }
        Field(master.value, { master.value = it }, "Мастер")
        Field(cabinet.value, { cabinet.value = it }, "Название кабинета")
        Field(dailyClients.value, { dailyClients.value = it }, "Клиентов в день (план)")
    }
}
