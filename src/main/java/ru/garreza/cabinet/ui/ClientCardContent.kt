/*
 * Builds the body of a client card: a caption with the client's name and date, and two buttons.
 * The first button calls ShareInviteAction, and the second calls FollowUpMarkAction with the
 * follow-up. Both buttons are disabled while busy is true.
 */
package ru.garreza.cabinet.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.ZoneId
import ru.garreza.cabinet.data.CabinetPreferences
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.ClientFollowUp
import ru.garreza.cabinet.domain.dateFormat

internal class ClientCardContent(
    private val client: Client,
    private val date: LocalDate,
    private val zone: ZoneId,
    private val context: Context,
    private val prefs: State<CabinetPreferences?>,
    private val model: CabinetModel,
    private val busy: Boolean,
    private val followUp: ClientFollowUp,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(Modifier.padding(12.dp)) {
            // The invite suffix appears when the date is today or earlier in the given zone. For
            // example, yesterday shows it and tomorrow does not.
            Text(client.name + " · " + date.format(dateFormat) + if (date.isAfter(LocalDate.now(zone))) "" else " · Пора пригласить")
            TextButton(ShareInviteAction(context, client, model, prefs), enabled = !busy) {
                Text("Отправить напоминание")
            }
            TextButton(FollowUpMarkAction(model, followUp), enabled = !busy) {
                Text("Напоминание отправлено")
            }
        }
    }
}
