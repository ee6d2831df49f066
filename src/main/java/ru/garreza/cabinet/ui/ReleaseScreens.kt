/*
 * Two Compose screens: a full-screen lock shown while device protection is locked, and the
 * settings-and-data screen. LockScreen draws nothing unless protection.locked is true, and passes
 * its two buttons straight to the caller's callbacks. DataScreen reads the model's diagnostics
 * flow and switches protection through the hosting MainActivity. It deletes data only through a
 * dialog that passes the typed confirmation to model.clearData. The busy flag disables the actions
 * while the model is working.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.garreza.cabinet.ItemCard
import ru.garreza.cabinet.MainActivity
import ru.garreza.cabinet.data.DataMaintenance
import ru.garreza.cabinet.data.DeviceProtection

/** Covers the whole app while protection is on and the device code was not confirmed. */
@Composable
fun LockScreen(protection: DeviceProtection, onConfirm: () -> Unit, onClose: () -> Unit) {
    // Returning early composes nothing, so whatever the caller draws stays visible; the lock
    // covers the app only while locked is true.
    if (!protection.locked) return
    CabinetTheme {
        Surface(Modifier.fillMaxSize()) {
            Column(
                Modifier.padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("Кабинет мастера", style = MaterialTheme.typography.headlineMedium)
                Text("Вход защищён кодом устройства")
                // Labels come from ComposableSingletonsReleaseScreens; what confirming or closing
                // does is left entirely to the caller's callbacks.
                Button(onConfirm, content = ComposableSingletonsReleaseScreens.unlockButtonLabel)
                OutlinedButton(onClose, content = ComposableSingletonsReleaseScreens.exitButtonLabel)
            }
        }
    }
}

/** Settings and data: cabinet settings, entry protection, the data check and deleting all data. */
@Composable
fun DataScreen(model: CabinetModel, busy: Boolean, open: (String, String) -> Unit) {
    // The cast throws ClassCastException if the screen is hosted anywhere but MainActivity, which
    // holds the protection state and its request method.
    val activity = LocalContext.current as MainActivity
    val clipboard = LocalClipboardManager.current
    val diagnostics by model.diagnostics.collectAsStateWithLifecycle()
    // rememberSaveable keeps the open dialog and the typed confirmation across configuration
    // changes.
    var deleting by rememberSaveable { mutableStateOf(false) }
    var typed by rememberSaveable { mutableStateOf("") }
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ItemCard("Настройки кабинета", "Часовой пояс, тема, мастер, название, клиентов в день") { open("settings", "") }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The switch shows activity.protection.enabled and only asks the activity for a
            // change, so it moves once the activity updates protection rather than on tap.
            Switch(activity.protection.enabled, { activity.requestProtection(it) }, enabled = !busy)
            Text("Защита входа кодом устройства", Modifier.padding(12.dp))
        }
        OutlinedButton({ model.runDiagnostics() }, enabled = !busy) { Text("Проверить данные") }
        // The report text and its copy button appear only after diagnostics holds a non-null
        // string.
        diagnostics?.let { report ->
            Text(report)
            TextButton({ clipboard.setText(AnnotatedString(report)) }, content = ComposableSingletonsReleaseScreens.copyReportButtonLabel)
        }
        // Clearing typed before opening makes each dialog start with an empty confirmation field.
        OutlinedButton({ typed = ""; deleting = true }, enabled = !busy, content = ComposableSingletonsReleaseScreens.deleteAllDataButtonLabel)
    }
    if (deleting) {
        AlertDialog(
            onDismissRequest = { if (!busy) deleting = false },
            title = ComposableSingletonsReleaseScreens.deleteAllDataDialogTitle,
            text = {
                Column {
                    Text("Клиенты, записи, оплаты, материалы и фото будут удалены. Для подтверждения введите ${DataMaintenance.CONFIRMATION}.")
                    Field(typed, { typed = it }, "Подтверждение")
                }
            },
            confirmButton = {
                TextButton({ model.clearData(typed) { deleting = false } }, enabled = !busy, content = ComposableSingletonsReleaseScreens.deleteForeverButtonLabel)
            },
            dismissButton = {
                TextButton({ deleting = false }, enabled = !busy, content = ComposableSingletonsReleaseScreens.cancelButtonLabel)
            },
        )
    }
}
