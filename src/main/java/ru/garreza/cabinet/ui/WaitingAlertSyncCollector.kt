package ru.garreza.cabinet.ui

import android.app.Application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

import ru.garreza.cabinet.data.WaitingAlerts

internal class WaitingAlertSyncCollector(
    val scope: CoroutineScope,
    val app: Application,
    val model: CabinetModel,
) : FlowCollector<List<Any>> {
    override suspend fun emit(value: List<Any>) {
        // The combined value is never read; each emission triggers a sync, and any Throwable is
        // discarded.
        try {
            WaitingAlerts.sync(app, model.db)
        } catch (_: Throwable) {
        }
    }
}
