/*
 * Groups work days, day exceptions, clients and services into one list of lists, giving one value
 * for four inputs.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.DayException
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.data.WorkDay

internal class ScheduleListsLambda : suspend (List<WorkDay>, List<DayException>, List<Client>, List<Service>) -> List<List<Any>> {
    override suspend fun invoke(
        workDays: List<WorkDay>,
        dayExceptions: List<DayException>,
        clients: List<Client>,
        services: List<Service>,
    ): List<List<Any>> {
        // Positions 0 to 3 follow the parameter order.
        return listOf(workDays, dayExceptions, clients, services)
    }
}
