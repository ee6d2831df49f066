/*
 * Renders one client row as a ClientTile showing the phone and, when one exists, the date of the
 * client's latest completed visit. Tapping passes the client to open with null.
 */
package ru.garreza.cabinet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import java.time.ZoneId
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.ui.ClientTile

class ClientItem(private val items: List<Client>, private val open: (Any?, Any?) -> Unit, private val visitsState: State<List<Appointment>>, private val zone: ZoneId) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val client = items[i]
        // Rescans all visits on each composition and keeps only this client's visits with status
        // "Завершена". The one with the greatest start is kept, and null if none match.
        val history = visitsState.value.filter { visit ->
            visit.clientId == client.id && visit.status == "Завершена"
        }.maxByOrNull { visit -> visit.start }
        // A blank phone shows a placeholder, and the last-visit line is appended after a newline
        // only when history is non-null.
        ClientTile(client.name, "${if (client.phone.isBlank()) "Телефон не указан" else client.phone}${if (history == null) "" else "\nПоследний визит: ${localTime(history.start, zone).format(dateFormat)}"}") { open(client, null) }
    }
}
