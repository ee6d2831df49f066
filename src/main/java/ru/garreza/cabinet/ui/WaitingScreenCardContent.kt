/*
 * Renders the body of one waiting-list card: who and what is wanted, the duration plus buffer, the
 * date range, the preferred time window and any notes. For an entry still waiting, it explains why
 * a slot is or isn't offered and shows the booking and edit actions. Otherwise it shows the status
 * and a link to the visit. All actions go back through the callbacks and are disabled while busy.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import java.time.LocalDate
import java.time.ZoneId

import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.data.WaitingEntry
import ru.garreza.cabinet.domain.clock
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.timeFormat

@Composable
internal fun ColumnScope.WaitingScreenCardContent(
    client: Client?,
    service: Service?,
    entry: WaitingEntry,
    zone: ZoneId,
    slot: Long?,
    busy: Boolean,
    book: (WaitingEntry, Long) -> Unit,
    edit: (String) -> Unit,
    state: MutableState<WaitingEntry?>,
    visit: (String) -> Unit,
) {
    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // A null client or service falls back to a generic label.
        Text(client?.name ?: "Клиент", style = MaterialTheme.typography.titleMedium)
        // Both fromDate and toDate must be ISO dates, because LocalDate.parse throws on any other
        // text.
        Text(
            "${service?.name ?: "Услуга"} · ${entry.minutes} мин + ${entry.buffer} " +
                "мин\n${LocalDate.parse(entry.fromDate).format(dateFormat)}–" +
                "${LocalDate.parse(entry.toDate).format(dateFormat)}\n" +
                "Удобное время: ${clock(entry.earliest)}–${clock(entry.latest)}",
        )
        if (entry.notes.isNotBlank()) Text(entry.notes)
        // Only entries still waiting get a slot search and edit actions
        if (entry.status == "Ожидает") {
            Text(
                when {
                    client?.archived == true || service?.archived == true -> "Клиент или услуга в архиве — подбор приостановлен"
                    // An entry whose toDate is today in the given zone is not yet expired.
                    LocalDate.parse(entry.toDate).isBefore(LocalDate.now(zone)) -> "Период ожидания истёк. Измените даты или закройте заявку"
                    slot == null -> "Подходящего места пока нет"
                    else -> "Есть место: ${localTime(slot, zone).format(dateFormat)} в ${localTime(slot, zone).format(timeFormat)}"
                },
            )
            // This button shows only when a slot was found and passes that slot to book.
            if (slot != null) Button({ book(entry, slot) }, enabled = !busy) { Text("Записать клиента") }
            // The edit buttons show for every waiting entry, even when there is no slot.
            FlowRow { WaitingButtons(edit, entry, busy, state) }
        } else {
            Text(entry.status)
            // The visit link appears only when the entry has an appointment id.
            entry.appointmentId?.let { id -> TextButton({ visit(id) }, enabled = !busy) { Text("К визиту") } }
        }
    }
}
