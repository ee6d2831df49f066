package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.CabinetPreferences

/**
 * Combiner for appointments and preferences that returns Unit, so downstream learns only that
 * either input changed.
 */
internal class AppointmentPrefsLambda : suspend (List<Appointment>, CabinetPreferences) -> Unit {
    override suspend fun invoke(
        appointments: List<Appointment>,
        preferences: CabinetPreferences,
    ) {
        // The values are ignored; each combined emission only signals that a sync is due.
    }
}
