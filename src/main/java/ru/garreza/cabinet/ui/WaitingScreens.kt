/*
 * Compose UI for a waiting list of clients who want a place, plus the editor for one entry.
 * WaitingScreen collects entries and preferences from the model. It refreshes the list on every
 * resume and after the notification-permission prompt. For each entry it computes the first
 * fitting free place with WaitingRules.first, using the given days, exceptions and visits.
 * Booking, editing, opening visits and closing are handed to waitingItems; closing goes through a
 * confirmation dialog that runs WaitingCloseAction inside model.action. WaitingEditor keeps every
 * field as a saveable string and hands them all to saveWaitingEditor on save.
 */
package ru.garreza.cabinet.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDate
import java.time.ZoneId
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.DayException
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.data.WaitingAlerts
import ru.garreza.cabinet.data.WaitingEntry
import ru.garreza.cabinet.data.WaitingRules
import ru.garreza.cabinet.data.WorkDay
import ru.garreza.cabinet.domain.clock
import ru.garreza.cabinet.domain.dateFormat

/** The waiting list: each entry with the first free place that fits it. */
@Composable
fun WaitingScreen(
    model: CabinetModel, visits: List<Appointment>, days: List<WorkDay>, exceptions: List<DayException>,
    clients: List<Client>, services: List<Service>, zone: ZoneId, busy: Boolean,
    book: (WaitingEntry, Long) -> Unit, edit: (String) -> Unit, visit: (String) -> Unit,
) {
    val context = LocalContext.current
    val entries by model.waiting.collectAsStateWithLifecycle()
    val preferences by model.preferences.collectAsStateWithLifecycle()
    // The entry awaiting closure uses plain remember, so an open close dialog does not survive
    // activity recreation.
    val closing = remember { mutableStateOf<WaitingEntry?>(null) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner gets its own observer; the effect returns
    // WaitingLifecycleDisposable built from that owner and observer as its disposal handle.
    DisposableEffect(lifecycleOwner) {
        // Refreshing on ON_RESUME picks up changes made while away, such as in the system
        // notification settings opened below.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) model.refreshWaiting() }
        lifecycleOwner.lifecycle.addObserver(observer)
        WaitingLifecycleDisposable(lifecycleOwner, observer)
    }
    // The list is refreshed whatever the user answered, granted or not.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { model.refreshWaiting() }
    // now is read on every recomposition, so the matches are recomputed against the current time
    // each time the screen redraws.
    val now = System.currentTimeMillis()
    // runCatching maps any exception from WaitingRules.first to null for that entry alone, instead
    // of failing the whole screen; if two entries share an id, associate keeps the last.
    val matches = entries.associate { entry ->
        entry.id to runCatching { WaitingRules.first(entry, zone, days, exceptions, visits, now) }.getOrNull()
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Until preferences load they are null: the switch shows off and stays disabled.
                Switch(preferences?.waitAlerts == true, { model.waitingAlerts(it) }, enabled = !busy && preferences != null)
                Text("Фоновые уведомления о свободных местах", Modifier.padding(12.dp))
            }
            // POST_NOTIFICATIONS is a runtime permission only from API 33; per-channel settings
            // exist only from API 26.
            if (Build.VERSION.SDK_INT >= 33) {
                OutlinedButton({ permission.launch(Manifest.permission.POST_NOTIFICATIONS) }, content = ComposableSingletonsWaitingScreens.notificationPermissionButtonLabel)
            }
            if (Build.VERSION.SDK_INT >= 26) {
                OutlinedButton({
                    // startActivity throws if no activity handles the channel-settings intent; the
                    // user then gets a message pointing to the system settings instead.
                    try {
                        context.startActivity(
                            Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                .putExtra(Settings.EXTRA_CHANNEL_ID, WaitingAlerts.CHANNEL),
                        )
                    } catch (_: Exception) {
                        model.message.value = "Откройте настройки уведомлений приложения в Android"
                    }
                }, content = ComposableSingletonsWaitingScreens.channelSettingsButtonLabel)
            }
            // Each press generates a fresh id, so the editor opens with no existing entry behind
            // it.
            Button({ edit(ru.garreza.cabinet.data.newId()) }, enabled = !busy, content = ComposableSingletonsWaitingScreens.addWaitingButtonLabel)
        }
        item(content = ComposableSingletonsWaitingScreens.waitingHintItem)
        // The closing state is handed down so an item can set it, which opens the dialog below.
        waitingItems(entries, matches, clients, services, zone, busy, book, edit, closing, visit)
    }
    closing.value?.let { entry ->
        AlertDialog(
            onDismissRequest = { closing.value = null },
            title = ComposableSingletonsWaitingScreens.closeEntryDialogTitle,
            text = ComposableSingletonsWaitingScreens.closeEntryDialogText,
            confirmButton = {
                TextButton({ model.action({ closing.value = null }) { WaitingCloseAction(model, entry) } }, enabled = !busy,
                    content = ComposableSingletonsWaitingScreens.closeEntryButtonLabel)
            },
            dismissButton = { TextButton({ closing.value = null }, content = ComposableSingletonsWaitingScreens.closeEntryCancelButtonLabel) },
        )
    }
}

/**
 * Edits one waiting entry as plain strings. For a new entry the defaults are a window from today
 * to 14 days later and times 00:00 to 23:59. The defaults for a new entry are 0 and 1439, so 00:00
 * to 23:59. Duration defaults to 60 minutes and cleanup to 15. All parsing and checking happens in
 * saveWaitingEditor when the master saves.
 */
@Composable
fun WaitingEditor(id: String, old: WaitingEntry?, clients: List<Client>, services: List<Service>, model: CabinetModel, busy: Boolean, close: () -> Unit) {
    // LocalDate.now uses the device's default zone, not the cabinet zone used by WaitingScreen.
    val today = LocalDate.now()
    // Keying on id and old resets every field when the editor switches to another entry or old
    // arrives after the first composition.
    val client = rememberSaveable(id, old) { mutableStateOf(old?.clientId.orEmpty()) }
    val service = rememberSaveable(id, old) { mutableStateOf(old?.serviceId.orEmpty()) }
    val from = rememberSaveable(id, old) { mutableStateOf((old?.fromDate?.let(LocalDate::parse) ?: today).format(dateFormat)) }
    val to = rememberSaveable(id, old) { mutableStateOf((old?.toDate?.let(LocalDate::parse) ?: today.plusDays(14)).format(dateFormat)) }
    val earliest = rememberSaveable(id, old) { mutableStateOf(clock(old?.earliest ?: 0)) }
    // 1439 minutes is the last minute of the day, so clock gives 23:59 as the default latest end.
    val latest = rememberSaveable(id, old) { mutableStateOf(clock(old?.latest ?: 1439)) }
    val minutes = rememberSaveable(id, old) { mutableStateOf((old?.minutes ?: 60).toString()) }
    val buffer = rememberSaveable(id, old) { mutableStateOf((old?.buffer ?: 15).toString()) }
    val notes = rememberSaveable(id, old) { mutableStateOf(old?.notes.orEmpty()) }
    Editor(if (old == null) "Новая заявка ожидания" else "Заявка ожидания", busy, close, {
        model.action(close) { saveWaitingEditor(model, id, old, client, service, from, to, earliest, latest, minutes, buffer, notes) }
    }) {
        Choice("Клиент", client.value, clients.filter { !it.archived }.map { it.id to it.name }) { client.value = it }
        Choice("Услуга", service.value, services.filter { !it.archived }.map { it.id to it.name }) { picked ->
            service.value = picked
            // Picking a service overwrites the duration with that service's minutes, e.g. a
            // 90-minute service sets "90" and discards a value typed earlier.
            services.firstOrNull { it.id == picked }?.let { minutes.value = it.minutes.toString() }
        }
        DateField(from.value, { from.value = it }, "Ждёт с ДД.ММ.ГГГГ")
        DateField(to.value, { to.value = it }, "По ДД.ММ.ГГГГ")
        Field(earliest.value, { earliest.value = it }, "Начало не раньше ЧЧ:ММ")
        Field(latest.value, { latest.value = it }, "Окончание не позже ЧЧ:ММ")
        Field(minutes.value, { minutes.value = it }, "Длительность, мин")
        Field(buffer.value, { buffer.value = it }, "Уборка, мин")
        Field(notes.value, { notes.value = it }, "Заметки", false)
    }
}
