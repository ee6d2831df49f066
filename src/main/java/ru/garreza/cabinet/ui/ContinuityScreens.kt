/*
 * Compose screens for reminders and waiting-list messages, backup export and restore, and a
 * client's work photos and follow-up date. Each screen reads its data from CabinetModel flows,
 * collected with lifecycle awareness. Changes go back through model calls or model.action, so the
 * UI keeps only short-lived choices such as open dialogs, field text and picker results. System
 * pickers and settings pages are opened through activity-result launchers or intents. A failure to
 * start one becomes a text in model.message rather than a crash. The busy flag disables most
 * actions while an operation runs.
 */
package ru.garreza.cabinet.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.garreza.cabinet.InfoCard
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.ReminderPlan
import ru.garreza.cabinet.data.Reminders
import ru.garreza.cabinet.data.WorkPhoto
import ru.garreza.cabinet.domain.dateFormat

/**
 * Builds one lazy list in order: the reminder switch and lead time, the notification status, the
 * template choice, the visits due for a message, then the unsent waiting-list invitations. Dialogs
 * are drawn after the list, each only while its state is non-null.
 */
@Composable
fun ContinuityScreen(
    model: CabinetModel,
    visits: List<Appointment>,
    clients: List<Client>,
    zone: ZoneId,
    busy: Boolean
) {
    val context = LocalContext.current
    // The State object is kept alongside the delegated value because list items receive
    // preferencesState itself, so they read the preferences current when they run rather than a
    // value captured in this composition.
    val preferencesState = model.preferences.collectAsStateWithLifecycle()
    val preferences by preferencesState
    val messages = model.messages.collectAsStateWithLifecycle()
    val followUps by model.followUps.collectAsStateWithLifecycle()
    // remindTextState is kept as a State object too. The template chosen below reaches each
    // appointment item through it.
    val remindTextState = rememberSaveable { mutableStateOf("Напоминание") }
    var remindText by remindTextState
    var dialogText by rememberSaveable { mutableStateOf("Напоминание") }
    // Holds the result of Reminders.enabled for the system notification permission. It uses plain
    // remember, so it is not saved but is read again on every resume.
    var remindersEnabled by remember { mutableStateOf(Reminders.enabled(context)) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so a new owner gets a fresh observer. onDispose removes it, so the
    // observer never outlives the composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Coming back from the settings page opened below triggers this, which updates the
                // status label and refreshes reminders.
                remindersEnabled = Reminders.enabled(context)
                model.refreshReminders()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Handles the answer to the notification permission request. If granted, reminders are
    // switched on with the stored lead, or 60 minutes while preferences are still null. If denied,
    // settings stay as they were and a message explains that manual messages still work.
    val permission =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            remindersEnabled = granted
            if (granted) {
                model.reminderSettings(true, preferences?.lead ?: 60)
            } else {
                model.message.value =
                    "Разрешение не выдано. Записи и ручные сообщения остаются доступны"
            }
        }
    var selected by remember { mutableStateOf<Appointment?>(null) }
    // The visit whose message the master marks as sent by hand, and the template it was sent with.
    val confirm = remember { mutableStateOf<Appointment?>(null) }
    val confirmKind = remember { mutableStateOf("") }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { Text("Напоминания", style = MaterialTheme.typography.titleLarge) }
        item {
            Row(
                verticalAlignment = Alignment.Top
            ) {
                // The switch shows the stored preference, not remindersEnabled, and stays disabled
                // until preferences have loaded. Turning it off always goes straight to
                // reminderSettings, because only enabling needs the permission.
                Switch(
                    checked = preferences?.reminders == true,
                    onCheckedChange = { enabled ->
                        // On Android 13+ the notification permission is requested before enabling
                        if (
                            enabled && Build.VERSION.SDK_INT >= 33 && !remindersEnabled
                        ) permission.launch(Manifest.permission.POST_NOTIFICATIONS)
                        else model.reminderSettings(enabled, preferences?.lead ?: 60)
                    },
                    enabled = !busy && preferences != null
                )
                Text("Включить напоминания", Modifier.padding(12.dp))
            }
        }
        item {
            // Choice hands back the key of the chosen pair. For example, picking "1 день" yields
            // "1440", which toInt turns into 1440 minutes; the current on/off flag is kept. Every
            // key is numeric, so toInt cannot fail here.
            Choice(
                "Напоминать за",
                (preferences?.lead ?: 60).toString(),
                listOf(
                    "15" to "15 минут",
                    "30" to "30 минут",
                    "60" to "1 час",
                    "120" to "2 часа",
                    "1440" to "1 день"
                )
            ) { if (!busy) model.reminderSettings(preferences?.reminders == true, it.toInt()) }
        }
        item {
            Text(
                if (remindersEnabled) "Системные уведомления разрешены"
                else "Уведомления заблокированы в Android"
            )
            // On API 26 and above this opens the app's own notification page, with the package
            // passed as an extra. Older versions open the app details page through a package: URI.
            // If no activity can be started, a hint is shown instead.
            OutlinedButton(
                onClick = {
                    try {
                        context.startActivity(
                            if (Build.VERSION.SDK_INT >= 26)
                                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(
                                    Settings.EXTRA_APP_PACKAGE,
                                    context.packageName
                                )
                            else Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:${context.packageName}")
                            )
                        )
                    } catch (_: Exception) {
                        model.message.value =
                            "Откройте настройки уведомлений приложения в Android"
                    }
                }
            ) { Text("Настройки") }
        }
        item { Text("Сообщения", style = MaterialTheme.typography.titleMedium) }
        item {
            // Each label also serves as its own value. The chosen one is stored in remindText, and
            // the appointment items read it through remindTextState.
            Choice(
                "Шаблон",
                remindText,
                listOf(
                    "Напоминание",
                    "Подтверждение",
                    "Перенос"
                ).map { it to it }
            ) { remindText = it }
        }
        // Eligibility is checked against the clock at the moment of composition. The result is
        // sorted by start so that the earliest visit comes first.
        val due = visits
            .filter { ReminderPlan.eligible(it, System.currentTimeMillis()) }
            .sortedBy { it.start }
        if (due.isEmpty()) item { Text("Нет записей для напоминания") }
        // Items are keyed by appointment id, and LazyColumn requires unique keys, so visit ids
        // must not repeat. AppointmentListItem returns a function, which is called here with this
        // item scope and the index.
        items(due.size, key = { due[it].id }) { index ->
            AppointmentListItem(due, clients, zone, remindTextState, preferencesState, context, model, busy, confirmKind, messages, confirm)(this, index)
        }
        item { Text("Список ожидания") }
        // Only invitations not yet sent are kept, and only if their client still exists and is not
        // archived. Entries for removed or archived clients are therefore hidden, not deleted.
        val recalls = followUps.filter { followUp ->
            followUp.sentAt == null &&
                clients.any { it.id == followUp.clientId && !it.archived }
        }
        if (recalls.isEmpty()) item { Text("Нет клиентов для повторного приглашения") }
        // The key is built from clientId alone, so this list relies on there being at most one
        // unsent follow-up per client.
        items(recalls, key = { "recall:${it.clientId}" }) { followUp ->
            FollowUpItem(followUp, clients, zone, context, preferencesState, model, busy)
        }
    }
    selected?.let { appointment ->
        AlertDialog(
            onDismissRequest = { selected = null },
            title = { Text("Отправить напоминание") },
            text = { Text("Сообщение откроется в приложении для переписки") },
            confirmButton = {
                TextButton(
                    enabled = !busy,
                    onClick = {
                        model.action {
                            prepareOpenChat(
                                model,
                                appointment,
                                dialogText
                            )
                            selected = null
                        }
                    }
                ) { Text("Подтвердить") }
            },
            dismissButton = { TextButton({ selected = null }) { Text("Отмена") } }
        )
    }
    // In the mark-as-sent dialog, confirming runs confirmAppointment inside model.action. The
    // confirmKind and confirm state objects are passed themselves, not their current values.
    confirm.value?.let { appointment ->
        AlertDialog(
            onDismissRequest = { confirm.value = null },
            title = ComposableSingletonsContinuityScreens.markSentDialogTitle,
            text = ComposableSingletonsContinuityScreens.markSentDialogText,
            confirmButton = {
                TextButton(
                    { model.action { confirmAppointment(model, appointment, confirmKind, confirm) } },
                    enabled = !busy,
                    content = ComposableSingletonsContinuityScreens.messageSentButtonLabel
                )
            },
            dismissButton = {
                TextButton({ confirm.value = null }, content = ComposableSingletonsContinuityScreens.markSentCancelButtonLabel)
            }
        )
    }
}

/**
 * Export writes a zip to a document the user picks. Import first hands the picked file to
 * inspectBackup; restoreBackup is called only from the dialog that appears once preparedBackup
 * holds a value, after showing its counts and creation time. Every button here is disabled while
 * busy.
 */
@Composable
fun BackupScreen(
    model: CabinetModel,
    busy: Boolean
) {
    val prepared by model.preparedBackup.collectAsStateWithLifecycle()
    // If the user cancels, the uri is null and nothing happens; the same applies to the open
    // launcher below.
    val create = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/zip")
    ) { uri -> uri?.let(model::exportBackup) }
    val open = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri -> uri?.let(model::inspectBackup) }
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier.verticalScroll(rememberScrollState())
    ) {
        InfoCard(
            "Полная копия",
            "Клиенты, услуги, календарь, оплаты, расходы, материалы, фотографии и настройки. Сохраняйте копию вне планшета. Архив не зашифрован: храните его в защищённом месте."
        )
        Button(
            onClick = {
                try {
                    // The suggested name contains today's date in ISO form from LocalDate.now, so
                    // exports made on different days do not share a default name. The user can
                    // still edit it.
                    create.launch("cabinet-backup-${LocalDate.now()}.zip")
                } catch (_: Exception) {
                    model.message.value =
                        "Недоступен системный выбор файла"
                }
            },
            enabled = !busy
        ) { Text("Экспорт") }
        InfoCard(
            "Восстановление",
            "Полностью заменяет текущие данные. Сначала сохраните копию нынешней базы. При отмене или ошибке проверки данные не меняются. Поддерживается формат копии версии 0.4.0, до 64 МБ распакованных данных."
        )
        OutlinedButton(
            onClick = {
                try {
                    // Both the zip type and the generic binary type are accepted, since document
                    // providers do not all report zip files the same way.
                    open.launch(arrayOf("application/zip", "application/octet-stream"))
                } catch (_: Exception) {
                    model.message.value =
                        "Недоступен системный выбор файла"
                }
            },
            enabled = !busy
        ) { Text("Импорт") }
        if (busy) Text("Выполняется операция…")
    }
    // While busy, tapping outside the dialog does not close it. The creation time is shown in the
    // device's default zone as day.month.year hours:minutes.
    prepared?.let { backup ->
        AlertDialog(
            onDismissRequest = {
                if (!busy) model.preparedBackup.value = null
            },
            confirmButton = {
                TextButton(
                    { model.restoreBackup() },
                    enabled = !busy
                ) { Text("Восстановить") }
            },
            dismissButton = {
                TextButton(
                    { model.preparedBackup.value = null },
                    enabled = !busy
                ) { Text("Отмена") }
            },
            title = { Text("Восстановить копию?") },
            text = {
                Text(
                    "Копия проверена.\nКлиентов: ${backup.clients}\nЗаписей: ${backup.visits}\nФото: ${backup.photos}\nСоздана: ${
                        Instant.ofEpochMilli(backup.createdAt).atZone(
                            ZoneId.systemDefault()
                        ).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"))
                    }\nТекущая база будет заменена. Напоминания и уведомления списка ожидания после восстановления выключены."
                )
            }
        )
    }
}

/**
 * Shows a client's photos two per row, adds new ones through the system content picker, and opens
 * one photo in a dialog for viewing and two-step deletion. Nothing can be added until the client
 * is saved and consent is ticked.
 */
@Composable
fun PhotoSection(
    clientId: String,
    saved: Boolean,
    model: CabinetModel,
    busy: Boolean
) {
    val photos by model.photos.collectAsStateWithLifecycle()
    // Caption, consent and the viewed photo are saved per clientId, so switching to another client
    // starts with blank values.
    var caption by rememberSaveable(clientId) { mutableStateOf("") }
    var consent by rememberSaveable(clientId) { mutableStateOf(false) }
    // The callback uses the caption and consent that are current when the picker returns. A
    // cancelled pick gives null and is ignored.
    val pick = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { it?.let { uri -> model.addPhoto(clientId, uri, caption, consent) } }
    var viewing by rememberSaveable(clientId) { mutableStateOf<String?>(null) }
    var deleting by remember { mutableStateOf(false) }
    Text("Фотографии работ", style = MaterialTheme.typography.titleMedium)
    if (!saved) Text("Сначала сохраните клиента, затем добавьте фотографии")
    else {
        // The caption is cut to 500 characters as it is typed, so longer pasted text is truncated
        // without notice.
        Field(
            caption,
            { caption = it.take(500) },
            "Подпись нового фото"
        )
        Check("Клиент разрешил сохранить фотографию", consent) { consent = it }
        // The button stays disabled until consent is ticked, so no photo can be picked without it.
        OutlinedButton(
            {
                try {
                    pick.launch("image/*")
                } catch (_: Exception) {
                    model.message.value =
                        "Недоступен выбор фотографии"
                }
            },
            enabled = !busy && consent
        ) { Text("Добавить фото") }
        Text(
            "Фото сохраняется внутри приложения как уменьшенная копия JPEG без метаданных. Оригинал не меняется."
        )
        val gallery = photos.filter { it.clientId == clientId }
        // Photos are laid out in rows of two. For example, five photos form rows of 2, 2 and 1.
        gallery.chunked(2).forEach { row ->
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each thumbnail is loaded on the IO dispatcher, keyed by photo id. Until it
                // arrives, thumb is null and the card shows only the caption and date.
                row.forEach { item ->
                    val thumb by produceState<Bitmap?>(
                        null,
                        item.id
                    ) { value = withContext(Dispatchers.IO) { loadThumbnail(model, item) } }
                    Card(
                        onClick = {
                            viewing = item.id
                            deleting = false
                        },
                        modifier = Modifier.weight(1f)
                    ) {
                        thumb?.let { bitmap ->
                            Image(
                                bitmap.asImageBitmap(),
                                item.caption.ifBlank { "Фото работы" },
                                Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f),
                                contentScale = ContentScale.Crop
                            )
                        }
                        Text(
                            item.caption.ifBlank { "Фото работы" },
                            Modifier.padding(10.dp),
                            style = MaterialTheme.typography.titleSmall
                        )
                        // The creation time is converted to a date in the device's default zone
                        // and formatted with the shared dateFormat.
                        Text(
                            Instant.ofEpochMilli(item.createdAt).atZone(
                                ZoneId.systemDefault()
                            ).toLocalDate().format(dateFormat),
                            Modifier.padding(
                                start = 10.dp,
                                end = 10.dp,
                                bottom = 10.dp
                            ),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
                // A lone last card gets a weighted Spacer beside it, so it keeps half the width
                // instead of stretching across the row.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
    // The photo record is fetched by id on the IO dispatcher. The decode below is keyed on photo,
    // so it runs again once the fetch fills the record in.
    viewing?.let { id ->
        val photoState = produceState<WorkPhoto?>(
            null,
            id
        ) {
            value = withContext(Dispatchers.IO) { fetchPhoto(model, id) }
        }
        val photo by photoState
        val image by produceState<Bitmap?>(
            null,
            photo
        ) { value = withContext(Dispatchers.IO) { decodePhotoBitmap(photoState) } }
        // The first tap on Delete only sets deleting, which changes the title, the message and the
        // button label. The second tap runs removePhoto inside model.action, with a lambda that
        // closes the viewer. Both taps are blocked until the photo has loaded.
        AlertDialog(
            onDismissRequest = { viewing = null },
            title = {
                Text(
                    if (deleting) "Удалить фотографию?"
                    else photo?.caption?.ifBlank { "Фото работы" } ?: "Загрузка…"
                )
            },
            text = {
                Column {
                    image?.let {
                        Image(
                            it.asImageBitmap(),
                            "Фотография работы",
                            Modifier
                                .fillMaxWidth()
                                .heightIn(max = 350.dp)
                        )
                    }
                    if (deleting) Text(
                        "Фото будет удалено из приложения. Оригинал останется на месте."
                    )
                }
            },
            confirmButton = {
                TextButton(
                    { if (deleting) model.action({ viewing = null }) { removePhoto(model, id) } else deleting = true },
                    enabled = !busy && photo != null) {
                    Text(if (deleting) "Подтвердить удаление" else "Удалить")
                }
            },
            dismissButton = { TextButton({ viewing = null }) { Text("Отмена") } }
        )
    }
}

/**
 * Edits the recommended return date for one client. It takes the first follow-up stored for that
 * client and shows whether its invitation has already been marked as sent.
 */
@Composable
fun FollowUpSection(
    clientId: String,
    model: CabinetModel,
    busy: Boolean
) {
    val followUps by model.followUps.collectAsStateWithLifecycle()
    val recall = followUps.firstOrNull { it.clientId == clientId }
    // Keyed on clientId and the stored date, so a newly saved date resets the field. The stored
    // ISO text is parsed and shown in dateFormat; with no follow-up, the field is empty.
    val follow = rememberSaveable(clientId, recall?.date) {
        mutableStateOf(
            recall?.date?.let {
                LocalDate.parse(it).format(dateFormat)
            }.orEmpty()
        )
    }
    var value by follow
    Text("Повторное посещение", style = MaterialTheme.typography.titleMedium)
    DateField(
        value,
        { value = it },
        "Рекомендуемая дата — ДД.ММ.ГГГГ"
    )
    // A non-null sentAt means the master has already marked the invitation as sent; otherwise the
    // date will appear among the reminders.
    Text(
        if (recall?.sentAt != null)
            "Приглашение отправлено по отметке мастера"
        else "Дата появится в разделе напоминаний"
    )
    TextButton(
        {
            model.action {
                // The raw field text is passed on, so checking and parsing it is up to
                // saveFollowUp.
                saveFollowUp(model, clientId, follow)
            }
        },
        enabled = !busy
    ) { Text("Сохранить") }
}
