/*
 * Builds a click handler that stores the date as an ISO string in the shared chosen-date state,
 * then opens the appointment as a "visit" by its id.
 */
package ru.garreza.cabinet

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import ru.garreza.cabinet.data.Appointment

@Suppress("KotlinLocalFun", "FunctionName")
internal fun AppointmentTileAction(
    date: LocalDate,
    open: (String, String) -> Unit,
    appointment: Appointment,
    chosenDateState: MutableState<String>,
): () -> Unit =
    {
        chosenDateState.value = date.toString()
        open("visit", appointment.id)
    }
