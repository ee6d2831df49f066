package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import java.time.ZoneId

import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.data.WaitingEntry

internal fun LazyListScope.waitingItems(
    items: List<WaitingEntry>,
    matches: Map<String, Long?>,
    clients: List<Client>,
    services: List<Service>,
    zone: ZoneId,
    busy: Boolean,
    book: (WaitingEntry, Long) -> Unit,
    edit: (String) -> Unit,
    closing: MutableState<WaitingEntry?>,
    visit: (String) -> Unit,
) {
  // An id absent from matches and one mapped to null both leave match null, so both entries get the
  // tertiary colors.
  items(items) { entry ->
    val match = matches[entry.id]
    // find scans the whole list for each entry and yields null when no id matches, so client and
    // service can reach WaitingScreenCardContent as null.
    val client = clients.find { it.id == entry.clientId }
    val service = services.find { it.id == entry.serviceId }
    // Entries with a match use the secondary colors, the rest the tertiary ones.
    Card(
      modifier = Modifier.fillMaxWidth(),
      colors = CardDefaults.cardColors(
        containerColor = if (match != null) {
          MaterialTheme.colorScheme.secondaryContainer
        } else {
          MaterialTheme.colorScheme.tertiaryContainer
        },
        contentColor = if (match != null) {
          MaterialTheme.colorScheme.onSecondaryContainer
        } else {
          MaterialTheme.colorScheme.onTertiaryContainer
        },
      ),
    ) {
      WaitingScreenCardContent(
        client,
        service,
        entry,
        zone,
        match,
        busy,
        book,
        edit,
        closing,
        visit,
      )
    }
  }
}
