/*
 * Reads the visit editor's state holders at call time, builds an Appointment and saves it through
 * the repository along with the selected ids, zone and waiting-list details.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import java.time.ZoneId
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.WaitingEntry
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.epoch
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.parseTime

/**
 * Non-numeric or blank minutes fall back to 0 but buffer falls back to -1, so "abc" gives minutes
 * 0 and "" gives buffer -1. The revision is copied from old, or 0 when old is null. The selected
 * list becomes a set, dropping duplicates, and the waiting id is null when waiting is null.
 */
internal suspend fun visitEditorSave(id: String,zone: ZoneId,old: Appointment?,model: CabinetModel,waiting: WaitingEntry?,clientId: MutableState<String>,dateText: MutableState<String>,timeText: MutableState<String>,minutes: MutableState<String>,buffer: MutableState<String>,price: MutableState<String>,status: MutableState<String>,notes: MutableState<String>,selected: MutableState<List<String>>,waitingRevision: MutableState<Int>){val appointment=Appointment(id,clientId.value,epoch(parseDate(dateText.value),parseTime(timeText.value),zone),minutes.value.toIntOrNull()?:0,buffer.value.toIntOrNull()?:-1,Rules.money(price.value),status.value,notes.value,old?.revision?:0);model.repo.saveAppointment(appointment,selected.value.toSet(),zone,waiting?.id,waitingRevision.value)}
