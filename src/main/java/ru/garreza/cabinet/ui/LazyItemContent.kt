/*
 * Shows one follow-up reminder as a full-width card. It finds the reminder's client in the given
 * list and parses the stored date. Both go, with the reminder itself, to the shared client card
 * content.
 */
package ru.garreza.cabinet.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import java.time.LocalDate
import java.time.ZoneId
import ru.garreza.cabinet.data.CabinetPreferences
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.ClientFollowUp

// ── Карточка повторного посещения ────────────────────────────────────────────
//
// Клиент напоминания должен быть в списке; иначе выбрасывается NoSuchElementException.
@Composable
internal fun LazyItemScope.FollowUpItem(
    up: ClientFollowUp,
    clients: List<Client>,
    zone: ZoneId,
    context: Context,
    prefs: State<CabinetPreferences?>,
    model: CabinetModel,
    busy: Boolean,
) {
    val client = clients.first { it.id == up.clientId }
    // LocalDate.parse accepts only ISO year-month-day text and throws DateTimeParseException for
    // anything else.
    val date = LocalDate.parse(up.date)
    Card(Modifier.fillMaxWidth()) {
        // ClientCardContent gives back a lambda that takes the card's content scope, and it is
        // invoked at once with this scope.
        ClientCardContent(client, date, zone, context, prefs, model, busy, up)(this)
    }
}
