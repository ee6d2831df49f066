/*
 * Renders one planner row picked by index. Each item holds a start time in milliseconds, an
 * ignored middle value and an optional appointment. Booked rows show a visit card, and empty rows
 * look up the matching free slot and show a bookable tinted card.
 */
package ru.garreza.cabinet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import java.time.LocalDate
import java.time.ZoneId
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.domain.DayPlaces
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.timeFormat
import ru.garreza.cabinet.ui.ToneCard

/**
 * Every item must be a Triple in that shape, and zone must be non-null. Places must be non-null
 * whenever a row has no appointment, or the !! operators throw.
 */
@Suppress("KotlinLocalFun", "FunctionName", "UNCHECKED_CAST")
internal fun ItemRowContent(
    items: List<Any?>,
    zone: ZoneId?,
    chosenDateState: MutableState<String>,
    date: LocalDate,
    open: (String, String) -> Unit,
    places: DayPlaces?,
    suggestedStartState: MutableState<Long>,
    clientsState: State<List<Client>>,
    nowState: MutableLongState,
): @Composable (LazyItemScope.(Int) -> Unit) =
    { index ->
        val (startMs, _, appt) = items[index] as Triple<Long, Any?, Appointment?>
        if (appt != null) {
            // The remembered handler is reused across recompositions until the date, callback,
            // state or appointment changes.
            VisitCard(
                appointment = appt,
                clients = clientsState.value,
                zone = zone!!,
                onClick = remember(chosenDateState, date, open, appt) {
                    AppointmentCardAction(date, open, appt, chosenDateState)
                },
            )
        } else {
            // first throws NoSuchElementException unless some free slot starts exactly at this
            // row's start, so items and places must agree.
            val slot = places!!.free.first { it.start == startMs }
            // Slot length minus the 15-minute cleanup buffer
            val minutes = ((slot.end - slot.start) / 60_000L) - 15L
            // Past slots stay bookable; only the hint text changes.
            val past = slot.start < nowState.longValue
            // The title shows local start–end times, and the body subtracts 15 minutes for
            // cleanup: a 10:00–11:00 slot gives 60 − 15 = 45 minutes.
            ToneCard(
                title = "${localTime(slot.start, zone!!).format(timeFormat)}–${localTime(slot.end, zone).format(timeFormat)} · Свободно",
                body = "До $minutes мин на процедуру + 15 мин на уборку. ${
                    if (past) {
                        "Прошедшее время: нажмите для записи задним числом."
                    } else {
                        "Нажмите, чтобы создать запись."
                    }
                }",
                tone = "free",
                onClick = remember(chosenDateState, date, open, suggestedStartState, slot) {
                    FreePlaceBookAction(date, open, slot, chosenDateState, suggestedStartState)
                },
            )
        }
    }
