/*
 * Builds a click handler for a free slot. It stores the date as an ISO string, then opens a
 * "visit" under a freshly generated id. The suggested start is set to the slot's start only after
 * open returns.
 */
package ru.garreza.cabinet

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import ru.garreza.cabinet.data.newId
import ru.garreza.cabinet.domain.FreePlace

@Suppress("KotlinLocalFun", "FunctionName")
internal fun FreePlaceBookAction(
    date: LocalDate,
    open: (String, String) -> Unit,
    slot: FreePlace,
    chosenDateState: MutableState<String>,
    suggestedStartState: MutableState<Long>,
): () -> Unit =
    {
        chosenDateState.value = date.toString()
        open("visit", newId())
        suggestedStartState.value = slot.start
    }
