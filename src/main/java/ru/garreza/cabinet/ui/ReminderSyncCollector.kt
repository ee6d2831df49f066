package ru.garreza.cabinet.ui

import android.app.Application

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

import ru.garreza.cabinet.data.Reminders

internal class ReminderSyncCollector(
    val scope: CoroutineScope,
    val app: Application,
    val model: CabinetModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // A failed sync shows its message and never ends collection of the flow; cancellation is
        // passed on.
        try {
            Reminders.sync(app, model.db)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            model.message.value = error.message ?: "Ошибка"
        }
    }
}
