package ru.garreza.cabinet.ui

import android.app.Application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

import ru.garreza.cabinet.data.Reminders

internal class ReminderSyncCollector(
    val scope: CoroutineScope,
    val app: Application,
    val model: CabinetModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Every Throwable is dropped here, so a failed sync never ends collection of the flow.
        try {
            Reminders.sync(app, model.db)
        } catch (_: Throwable) {
        }
    }
}
