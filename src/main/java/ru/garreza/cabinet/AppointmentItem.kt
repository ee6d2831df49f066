/*
 * Renders one appointment row of a lazy list as a VisitCard, with a tap handler that records this
 * list's date before opening the appointment.
 */
package ru.garreza.cabinet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.time.LocalDate
import java.time.ZoneId
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Client

class AppointmentItem(private val items: List<Appointment>, private val zone: ZoneId, private val chosenDateState: MutableState<Any?>, private val date: LocalDate, private val open: (Any?, Any?) -> Unit, private val clientsState: State<List<Client>>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must lie within items, or the lookup throws.
        val appt = items[i]
        val clients = clientsState.value
        // The shared chosen date is set first, so open receives this row's date as its second
        // argument rather than a stale one.
        val openEditor = {
            chosenDateState.value = date
            open(appt, chosenDateState.value)
        }
        VisitCard(appt, clients, zone, openEditor)
    }
}
