/*
 * Turns schedule form state into a stored schedule entry, which is either a rule for a weekday or
 * an exception for one date. The four times are parsed and checked together as a WorkDay first. In
 * exception mode those same checked times are written under the parsed date instead of the
 * weekday.
 */
package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ru.garreza.cabinet.data.DayException
import ru.garreza.cabinet.data.WorkDay
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.parseTime
import ru.garreza.cabinet.domain.validateDay

internal suspend fun saveSchedule(
    model: CabinetModel,
    weekday: MutableIntState,
    enabled: MutableState<Boolean>,
    open: MutableState<String>,
    end: MutableState<String>,
    breakStart: MutableState<String>,
    breakEnd: MutableState<String>,
    exceptionMode: MutableState<Boolean>,
    date: MutableState<String>
) {
    val day = WorkDay(
        weekday = weekday.intValue,
        enabled = enabled.value,
        open = parseTime(open.value),
        close = parseTime(end.value),
        breakStart = parseTime(breakStart.value),
        breakEnd = parseTime(breakEnd.value)
    )
    // Runs before either write, so both the weekday path and the exception path pass the same
    // check.
    validateDay(day)
    // The date text goes through parseDate and toString, so the stored key uses that formatted
    // form, not the raw input.
    if (exceptionMode.value) model.repo.dao.putException(
        DayException(
            parseDate(date.value).toString(),
            enabled.value,
            day.open,
            day.close,
            day.breakStart,
            day.breakEnd
        )
    )
    else model.repo.dao.putDay(day)
    // The weekday or date change does not move existing appointments.
    model.message.value =
        "Расписание сохранено. Существующие записи не перемещены; проверьте их при изменении рабочих часов"
}
