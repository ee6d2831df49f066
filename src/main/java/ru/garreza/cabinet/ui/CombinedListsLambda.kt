/*
 * Bundles four inputs into one untyped list, so a single combined emission carries them all
 * together.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.CabinetPreferences
import ru.garreza.cabinet.data.WaitingEntry

internal class CombinedListsLambda : suspend (List<Appointment>, List<WaitingEntry>, CabinetPreferences, List<List<Any>>) -> List<Any> {
    override suspend fun invoke(
        appointments: List<Appointment>,
        waiting: List<WaitingEntry>,
        preferences: CabinetPreferences,
        schedule: List<List<Any>>,
    ): List<Any> {
        // Element order matches the parameter order, and the static element types are not kept.
        return listOf(appointments, waiting, preferences, schedule)
    }
}
