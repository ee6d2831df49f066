package ru.garreza.cabinet.ui

import android.app.Application

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

import ru.garreza.cabinet.data.WaitingAlerts

internal class WaitingAlertSyncCollector(
    val scope: CoroutineScope,
    val app: Application,
    val model: CabinetModel,
) : FlowCollector<List<Any>> {
    override suspend fun emit(value: List<Any>) {
        // The combined value is never read; each emission triggers a sync. A failure shows its
        // message, and cancellation is passed on.
        try {
            WaitingAlerts.sync(app, model.db)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            model.message.value = error.message ?: "Ошибка"
        }
    }
}
