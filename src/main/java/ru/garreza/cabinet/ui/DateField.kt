/*
 * A date text field whose calendar icon opens a Material 3 date picker dialog. Typed edits pass
 * straight to the caller through change. The dialog seeds its selection from the current text via
 * parseDate, and on confirm sends the chosen day back through change, formatted with dateFormat.
 * The only state held here is whether the dialog is open.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.parseDate

/**
 * The caller owns value. This field only shows it and forwards edits, so any check that the typed
 * text is a valid date happens elsewhere.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateField(value: String, change: (String) -> Unit, label: String) {
    // rememberSaveable keeps the dialog open across activity recreation, such as rotation.
    var showPicker by rememberSaveable { mutableStateOf(false) }
    OutlinedTextField(
        value = value,
        onValueChange = change,
        label = { Text(label) },
        singleLine = true,
        shape = MaterialTheme.shapes.medium,
        trailingIcon = {
            IconButton(
                onClick = { showPicker = true },
                modifier = Modifier.semantics { contentDescription = "Календарь · $label" },
            ) { Icon(Icons.Default.DateRange, contentDescription = null) }
        },
        modifier = Modifier.fillMaxWidth(),
    )
    if (showPicker) {
        // Falls back to today when the current text is not a valid date
        val initialDate = runCatching { parseDate(value) }.getOrDefault(LocalDate.now())
        // The state is created only while the dialog is shown, so each opening is seeded fresh
        // from value. The picker works in epoch millis at UTC midnight, so UTC is used for both
        // directions to keep the calendar day from shifting.
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = initialDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
            yearRange = IntRange(1, 9999),
        )
        DatePickerDialog(
            onDismissRequest = { showPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        pickerState.selectedDateMillis?.let {
                            // Reading the millis back in UTC yields the picked day. A null
                            // selection leaves value untouched, and the button is disabled in that
                            // case anyway.
                            change(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().format(dateFormat))
                        }
                        showPicker = false
                    },
                    enabled = pickerState.selectedDateMillis != null,
                ) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { showPicker = false }) { Text("Отмена") } },
        ) {
            // The dialog title repeats the field label.
            DatePicker(state = pickerState, title = { Text(label) })
        }
    }
}
