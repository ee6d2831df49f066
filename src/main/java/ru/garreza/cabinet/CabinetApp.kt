/*
 * Hosts the whole app UI: it reads every data flow of a CabinetModel scoped to the activity and
 * shows either the editor on top of a saveable stack or the section picked in the bottom bar.
 * Navigation is plain saveable state: section, the "Ещё" subsection in more, and the editor stack,
 * which open pushes and close or system back pops. A few shared holders (chosenDate,
 * suggestedStart, draftClient, draftWaiting) carry a day, a start time, a client or a waiting
 * entry from a list screen into a new visit editor, which clears them when it closes. The finance
 * CSV export puts the text on the model first and then starts a create-document picker, whose
 * callback writes it to the chosen file. A message dialog is drawn over everything whenever the
 * model holds a message.
 */
package ru.garreza.cabinet

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDate
import java.time.ZoneId
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.DayException
import ru.garreza.cabinet.data.Material
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.data.WorkDay
import ru.garreza.cabinet.data.newId
import ru.garreza.cabinet.domain.Csv
import ru.garreza.cabinet.domain.Finance
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.dayPlaces
import ru.garreza.cabinet.domain.effectiveDay
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.rub
import ru.garreza.cabinet.domain.timeFormat
import ru.garreza.cabinet.ui.BackupScreen
import ru.garreza.cabinet.ui.CabinetIcon
import ru.garreza.cabinet.ui.CabinetModel
import ru.garreza.cabinet.ui.CabinetTheme
import ru.garreza.cabinet.ui.ClientEditor
import ru.garreza.cabinet.ui.ContinuityScreen
import ru.garreza.cabinet.ui.DataScreen
import ru.garreza.cabinet.ui.DateField
import ru.garreza.cabinet.ui.DaySummary
import ru.garreza.cabinet.ui.ExpenseEditor
import ru.garreza.cabinet.ui.Field
import ru.garreza.cabinet.ui.FinanceScreen
import ru.garreza.cabinet.ui.MaterialEditor
import ru.garreza.cabinet.ui.MonthGrid
import ru.garreza.cabinet.ui.MovementEditor
import ru.garreza.cabinet.ui.NormEditor
import ru.garreza.cabinet.ui.PaymentEditor
import ru.garreza.cabinet.ui.ScheduleEditor
import ru.garreza.cabinet.ui.ServiceEditor
import ru.garreza.cabinet.ui.SettingsEditor
import ru.garreza.cabinet.ui.StockScreen
import ru.garreza.cabinet.ui.ToneCard
import ru.garreza.cabinet.ui.VisitEditor
import ru.garreza.cabinet.ui.WaitingEditor
import ru.garreza.cabinet.ui.WaitingScreen

/**
 * Each title is shown in the "Ещё" menu and is also the key that the when (more) below matches.
 * Renaming a title therefore needs the matching branch renamed too. A title with no branch, like
 * the last one, falls to the else branch and shows DataScreen.
 */
private val moreSections = listOf(
    "Прайс" to "Услуги, цены и нормы материалов",
    "Материалы" to "Остатки, поступления, списания, закупка",
    "Лист ожидания" to "Клиенты, которые ждут свободного места",
    "Напоминания" to "Напоминания о визитах, сообщения и повторные приглашения",
    "Резервная копия" to "Сохранение и восстановление всех данных",
    "Настройки и данные" to "Кабинет, защита входа, проверка и удаление данных",
)

/**
 * The app's shell: the sections, the editor opened over them, and the message dialog. A notification
 * opens the visit it names each time openedVisitToken changes, or the waiting list.
 */
@Composable
fun CabinetApp(openedVisitId: String?, openedVisitToken: Int, openedVisitWaiting: Boolean) {
    // The cast throws unless the composition's context is itself a ComponentActivity. The activity
    // is also the ViewModel owner, so the same model survives configuration changes.
    val activity = LocalContext.current as ComponentActivity
    val model = remember(activity) { ViewModelProvider(activity)[CabinetModel::class.java] }
    val settings by model.settings.collectAsStateWithLifecycle()
    val busy by model.busy.collectAsStateWithLifecycle()
    val message by model.message.collectAsStateWithLifecycle()
    // Clients and visits are kept as State objects, which are handed to the planner, the client
    // list and the row builders that read them. They are also unwrapped into plain values for
    // every other use.
    val clientsState = model.clients.collectAsStateWithLifecycle()
    val visitsState = model.visits.collectAsStateWithLifecycle()
    val clients = clientsState.value
    val visits = visitsState.value
    val services by model.services.collectAsStateWithLifecycle()
    val lines by model.lines.collectAsStateWithLifecycle()
    val days by model.days.collectAsStateWithLifecycle()
    val exceptions by model.exceptions.collectAsStateWithLifecycle()
    val ledger by model.ledger.collectAsStateWithLifecycle()
    val stock by model.stock.collectAsStateWithLifecycle()
    val waiting by model.waiting.collectAsStateWithLifecycle()
    // The zone is rebuilt only when the stored zone string changes; ZoneId.of throws on an id it
    // does not recognise.
    val zone = remember(settings.zone) { ZoneId.of(settings.zone) }
    // Section and subsection hold the visible labels themselves; an empty more means the "Ещё"
    // menu is showing rather than one of its screens.
    var section by rememberSaveable { mutableStateOf("Сегодня") }
    var more by rememberSaveable { mutableStateOf("") }
    // Open editors, the last on top: kind, id, and an operation id made when it opened.
    var stack by rememberSaveable { mutableStateOf(listOf<Triple<String, String, String>>()) }
    val chosenDate = rememberSaveable { mutableStateOf(LocalDate.now(zone).toString()) }
    // A value of 0 means no suggested start; VisitEditor only uses values above zero.
    val suggestedStart = rememberSaveable { mutableStateOf(0L) }
    // This is the client id to preset in a new visit, with empty meaning none; the client editor
    // sets it before opening a visit.
    val draftClient = rememberSaveable { mutableStateOf("") }
    // This is the id of the waiting entry that a new visit is being made from; the visit editor
    // looks the entry up by it.
    val draftWaiting = rememberSaveable { mutableStateOf("") }
    // Every push gets a fresh operation id, so opening the same kind and id twice still gives the
    // payment, refund, expense and movement editors distinct operations.
    val open: (String, String) -> Unit = { kind, id -> stack = stack + Triple(kind, id, newId()) }
    // Popping an empty stack leaves it empty, so a stray close is harmless.
    val close: () -> Unit = { stack = stack.dropLast(1) }
    // The calendar's visit rows write the picked day here before they open the visit.
    val tileDate = remember { mutableStateOf<Any?>(null) }
    // The token is saved because the effect below runs again after recreation with the same token.
    // Without this check the notified visit would open a second time. It starts at -1, so the
    // first token delivered is always handled; for example, token 3 is handled once and skipped on
    // every later pass.
    var handledToken by rememberSaveable { mutableIntStateOf(-1) }
    LaunchedEffect(openedVisitToken) {
        if (handledToken == openedVisitToken) return@LaunchedEffect
        handledToken = openedVisitToken
        // A waiting-list notification clears any open editors and jumps to Ещё › Лист ожидания. If
        // it also names a visit, that visit is pushed on top.
        if (openedVisitWaiting) {
            stack = emptyList()
            section = "Ещё"
            more = "Лист ожидания"
        }
        if (openedVisitId != null) open("visit", openedVisitId)
    }
    // If the picker is cancelled the uri is null and nothing is written.
    val csvFile = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri -> uri?.let(model::writeCsv) }
    // Back is intercepted only while an editor is open; with no editor open the system handles it
    // as usual.
    BackHandler(stack.isNotEmpty(), close)
    CabinetTheme(dark = settings.dark) {
        // The bottom bar appears only when no editor is open, so switching sections never hides an
        // open form.
        val top = stack.lastOrNull()
        Scaffold(bottomBar = {
            if (top == null) NavigationBar {
                // Tapping Сегодня always jumps back to today, and tapping Ещё always returns to
                // its menu, even if the section is already selected.
                listOf("Сегодня", "Календарь", "Клиенты", "Финансы", "Ещё").forEach { kind ->
                    NavigationBarItem(
                        selected = section == kind,
                        onClick = {
                            if (kind == "Сегодня") chosenDate.value = LocalDate.now(zone).toString()
                            if (kind == "Ещё") more = ""
                            section = kind
                        },
                        icon = { CabinetIcon(kind) },
                        label = { Text(kind) },
                    )
                }
            }
        }) { padding ->
            Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
                // The date is parsed on every pass, so any screen that writes chosenDate moves all
                // date-based views together.
                val date = LocalDate.parse(chosenDate.value)
                if (top != null) {
                    val (kind, id, operation) = top
                    when (kind) {
                        "visit" -> VisitEditor(
                            id, visits.firstOrNull { it.id == id }, date, suggestedStart.value, draftClient.value,
                            waiting.firstOrNull { it.id == draftWaiting.value }, clients, services, lines, stock, ledger, zone, busy, model, open,
                        ) {
                            // Closing a visit editor clears the drafts so the next new visit does
                            // not inherit the start time, client or waiting entry of this one.
                            close()
                            suggestedStart.value = 0L
                            draftClient.value = ""
                            draftWaiting.value = ""
                        }
                        "client" -> ClientEditor(clients.firstOrNull { it.id == id } ?: Client(id = id, name = ""), clients.any { it.id == id }, model, busy, {
                            draftClient.value = id
                            open("visit", newId())
                        }, close)
                        "service" -> ServiceEditor(services.firstOrNull { it.id == id } ?: Service(id = id, name = "", price = 0, minutes = 60), services.any { it.id == id }, model, busy, open, close)
                        "norms" -> services.firstOrNull { it.id == id }?.let { NormEditor(it, stock, busy, model, close) }
                        "payment" -> PaymentEditor(operation, id, null, ledger, clients, zone, busy, model, close)
                        "refund" -> PaymentEditor(operation, "", ledger.payments.firstOrNull { it.id == id }, ledger, clients, zone, busy, model, close)
                        "expense" -> ExpenseEditor(operation, zone, busy, model, close)
                        "material" -> MaterialEditor(stock.materials.firstOrNull { it.id == id } ?: Material(id = id, name = ""), stock, busy, model, close)
                        "movement" -> MovementEditor(operation, id, stock, busy, model, close)
                        "schedule" -> ScheduleEditor(date, days, exceptions, model, busy, close)
                        "settings" -> SettingsEditor(settings, model, busy, close)
                        "waiting" -> WaitingEditor(id, waiting.firstOrNull { it.id == id }, clients, services, model, busy, close)
                    }
                } else when (section) {
                    "Сегодня" -> Planner(date, chosenDate, suggestedStart, visits, clientsState, days, exceptions, settings.dailyClients, zone, open)
                    "Календарь" -> LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        item {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Moving by a month keeps the day of month where possible and
                                // clamps it otherwise; for example, 31 January minus one month
                                // would give 31 December, and 31 March minus one gives 28 or 29
                                // February.
                                OutlinedButton({ chosenDate.value = date.minusMonths(1).toString() }, content = ComposableSingletons.MainActivityKt.backButtonLabel)
                                OutlinedButton({ chosenDate.value = date.plusMonths(1).toString() }, content = ComposableSingletons.MainActivityKt.forwardButtonLabel)
                            }
                            // Tapping a day in the grid selects it, and that also changes which
                            // visits are listed below.
                            MonthGrid(date, visits, zone) { chosenDate.value = it.toString() }
                        }
                        // This list filters only by local date in the zone, so visits of every
                        // status appear on the calendar day.
                        val dayVisits = visits.filter { localTime(it.start, zone).toLocalDate() == date }
                        if (dayVisits.isEmpty()) item(content = ComposableSingletons.MainActivityKt.noRecordsLabel)
                        // Keying by visit id keeps each row's state attached to its visit when the
                        // list changes.
                        items(dayVisits.size, key = { dayVisits[it].id }) { index ->
                            AppointmentItem(dayVisits, zone, tileDate, date, { appointment, _ ->
                                AppointmentTileAction(date, open, appointment as Appointment, chosenDate)()
                            }, clientsState)(this, index)
                        }
                    }
                    "Клиенты" -> ClientList(clients, visitsState, zone, open)
                    "Финансы" -> FinanceScreen(ledger, clients, zone, System.currentTimeMillis(), busy, model, { open("payment", it) }, { open("refund", it.id) }, { open("expense", "") }) { kind, range ->
                        model.pendingCsv = if (kind == "summary") Csv.summary(range, Finance.report(range, ledger.payments, ledger.expenses, ledger.visits, ledger.lines))
                            else Csv.operations(range, ledger, clients)
                        // The file name is built from the report kind and the two range bounds,
                        // for example cabinet-summary-<from>-<to>.csv.
                        csvFile.launch("cabinet-$kind-${range.from}-${range.to}.csv")
                    }
                    else -> if (more.isEmpty()) {
                        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Tapping a card sets more to its title, which the when below uses to
                            // pick the screen.
                            moreSections.forEach { (title, body) -> ItemCard(title, body) { more = title } }
                        }
                    } else {
                        Row {
                            // The back icon clears more and returns to the menu; it does not touch
                            // the editor stack.
                            IconButton({ more = "" }, content = ComposableSingletons.MainActivityKt.backIcon)
                            Text(more, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 10.dp))
                        }
                        when (more) {
                            "Прайс" -> LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                                // The fresh id matches no stored service, so ServiceEditor opens
                                // as a new, unsaved service.
                                item { Button({ open("service", newId()) }, content = ComposableSingletons.MainActivityKt.addServiceLabel) }
                                if (services.isEmpty()) item(content = ComposableSingletons.MainActivityKt.emptyPriceCard)
                                items(services.size, key = { services[it].id }) { index ->
                                    ServiceItem(services) { service, _ -> ServiceOpenAction(open, service as Service)() }(this, index)
                                }
                            }
                            "Материалы" -> StockScreen(stock, visits, zone, { open("material", it) }) { open("movement", it) }
                            "Лист ожидания" -> WaitingScreen(model, visits, days, exceptions, clients, services, zone, busy, { entry, slot ->
                                chosenDate.value = localTime(slot, zone).toLocalDate().toString()
                                // Choosing a slot for a waiting entry moves the day to the slot's
                                // local date, suggests its start, and remembers the entry. It then
                                // opens a new visit that VisitEditor fills from all three.
                                suggestedStart.value = slot
                                draftWaiting.value = entry.id
                                open("visit", newId())
                            }, { open("waiting", it) }) { open("visit", it) }
                            "Напоминания" -> ContinuityScreen(model, visits, clients, zone, busy)
                            "Резервная копия" -> BackupScreen(model, busy)
                            else -> DataScreen(model, busy, open)
                        }
                    }
                }
            }
        }
        // Both dismissing the dialog and pressing its button clear the model's message value,
        // which removes the dialog.
        message?.let { text ->
            AlertDialog(
                onDismissRequest = { model.message.value = null },
                title = ComposableSingletons.MainActivityKt.messageLabel,
                text = { Text(text) },
                confirmButton = { TextButton({ model.message.value = null }, content = ComposableSingletons.MainActivityKt.understoodButtonLabel) },
            )
        }
    }
}

/** One day: its summary, then its visits and free places in order of start. */
@Composable
private fun Planner(
    date: LocalDate, chosenDate: MutableState<String>, suggestedStart: MutableState<Long>,
    visits: List<Appointment>, clientsState: State<List<Client>>, days: List<WorkDay>,
    exceptions: List<DayException>, goal: Int, zone: ZoneId, open: (String, String) -> Unit,
) {
    // These are the hours that apply to this date, weekly hours combined with any date exception.
    // dayPlaces then splits the day into occupied and free places against the daily goal.
    val day = effectiveDay(date, days, exceptions)
    val places = dayPlaces(date, zone, day, visits, goal)
    // Occupied rows carry the visit's id and the visit itself, while free rows carry null for
    // both, which is how the row content tells the two apart.
    val rows = (places.occupied.map { Triple(it.start, it.id, it) } + places.free.map { Triple(it.start, null, null) })
        .sortedWith(TripleFirstComparator<Any>())
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val plannerState = rememberLazyListState()
    var goTo by rememberSaveable { mutableStateOf(false) }
    var goToText by rememberSaveable { mutableStateOf("") }
    LaunchedEffect(date) { now.longValue = System.currentTimeMillis() }
    LaunchedEffect(date, block = PlannerScrollToStart(plannerState))
    LazyColumn(state = plannerState, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton({ chosenDate.value = date.minusDays(1).toString() }, content = ComposableSingletons.MainActivityKt.backButtonLabel)
                OutlinedButton({ chosenDate.value = date.plusDays(1).toString() }, content = ComposableSingletons.MainActivityKt.forwardButtonLabel)
                // The week button only moves forward by seven days.
                OutlinedButton({ chosenDate.value = date.plusWeeks(1).toString() }, content = ComposableSingletons.MainActivityKt.weekButtonLabel)
            }
            Row {
                // The go-to dialog always opens with an empty field.
                TextButton({ goToText = ""; goTo = true }) { ComposableSingletons.MainActivityKt.goToDateLabel() }
                TextButton({ open("schedule", "") }) { Text("Расписание") }
            }
            DaySummary(date, day, goal, places.occupied.size, places.free.size)
        }
        // The hint appears when this date has at least one visit whose status Rules.active
        // rejects.
        if (visits.any { !Rules.active(it.status) && localTime(it.start, zone).toLocalDate() == date }) {
            item(content = ComposableSingletons.MainActivityKt.cancelledSlotsHint)
        }
        if (rows.isEmpty()) item(content = ComposableSingletons.MainActivityKt.noRecordsLabel)
        items(rows.size, itemContent = ItemRowContent(rows, zone, chosenDate, date, open, places, suggestedStart, clientsState, now))
    }
    if (goTo) {
        AlertDialog(
            onDismissRequest = { goTo = false },
            title = ComposableSingletons.MainActivityKt.goToDateLabel,
            text = { DateField(goToText, { goToText = it }, "Дата ДД.ММ.ГГГГ") },
            confirmButton = {
                TextButton({
                    // If the text does not parse, the dialog stays open and nothing changes; only
                    // a successful parse moves the day and closes it.
                    runCatching { parseDate(goToText) }.onSuccess { chosenDate.value = it.toString(); goTo = false }
                }, content = ComposableSingletons.MainActivityKt.goToDateButtonLabel)
            },
            dismissButton = { TextButton({ goTo = false }, content = ComposableSingletons.MainActivityKt.cancelButtonLabel) },
        )
    }
}

/**
 * Lists the clients of the active or archive tab that match the search, with buttons for
 * searching, switching tabs and adding a client.
 */
@Composable
private fun ClientList(clients: List<Client>, visitsState: State<List<Appointment>>, zone: ZoneId, open: (String, String) -> Unit) {
    var query by rememberSaveable { mutableStateOf("") }
    var archive by rememberSaveable { mutableStateOf(false) }
    // Phone matching uses only what Rules.phone makes of the query; when that result is empty,
    // only the name is searched.
    val digits = Rules.phone(query)
    // The name match ignores case and surrounding spaces. An empty query matches every name,
    // because every string contains the empty string, so the whole tab is shown. The phone part
    // checks the stored phone for the whole phone string as one run.
    val list = clients.filter { c ->
        c.archived == archive && (c.name.contains(query.trim(), true) || (digits.isNotEmpty() && c.phone.contains(digits)))
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Field(query, { query = it }, "Поиск по имени или телефону")
            // Tab index 0 is active clients and 1 is the archive, and it follows the archive flag.
            TabRow(if (archive) 1 else 0) {
                Tab(!archive, { archive = false }, text = ComposableSingletons.MainActivityKt.activeTabLabel)
                Tab(archive, { archive = true }, text = ComposableSingletons.MainActivityKt.archiveTabLabel)
            }
            Button({ open("client", newId()) }) { Text("+ Клиент") }
        }
        if (list.isEmpty()) item(content = ComposableSingletons.MainActivityKt.noClientsCard)
        items(list.size, key = { list[it].id }) { index ->
            ClientItem(list, { client, _ -> ClientOpenAction(open, client as Client)() }, visitsState, zone)(this, index)
        }
        // This trailing item only adds space after the last client.
        item(content = ComposableSingletons.MainActivityKt.spacerAfterClients)
    }
}

@Composable
fun InfoCard(title: String, body: String) {
    ToneCard(title, body)
}

@Composable
fun ItemCard(title: String, subtitle: String, onClick: () -> Unit) {
    ToneCard(title, subtitle, onClick = onClick)
}

/** A booked visit: its time with the cleanup buffer, the client, status and price. */
@Composable
fun VisitCard(appointment: Appointment, clients: List<Client>, zone: ZoneId, onClick: () -> Unit) {
    // A visit whose client is not in the list shows an empty name rather than failing.
    val client = clients.firstOrNull { it.id == appointment.clientId }?.name.orEmpty()
    ToneCard(
        title = "${localTime(appointment.start, zone).format(timeFormat)}–${localTime(appointment.end, zone).format(timeFormat)} · $client",
        body = "${appointment.status} · ${rub(appointment.price)}",
        tone = if (Rules.active(appointment.status)) "occupied" else "neutral",
        onClick = onClick,
    )
}
