/*
 * Each collect runs the upstream through a copy collector, so collectors receive lists with alert
 * times cleared.
 */
package ru.garreza.cabinet.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.garreza.cabinet.data.WaitingEntry

class WaitingEntryMapFlow(
    val upstream: Flow<List<WaitingEntry>>,
) : Flow<List<WaitingEntry>> {
    override suspend fun collect(collector: FlowCollector<List<WaitingEntry>>) {
        upstream.collect(WaitingEntryCopyCollector(collector))
    }
}
