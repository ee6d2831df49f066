/*
 * Forwards each emitted list downstream as a new list of entry copies, keeping the order.
 */
package ru.garreza.cabinet.ui

import kotlinx.coroutines.flow.FlowCollector

import ru.garreza.cabinet.data.WaitingEntry

class WaitingEntryCopyCollector(
    val downstream: FlowCollector<List<WaitingEntry>>,
) : FlowCollector<List<WaitingEntry>> {
    override suspend fun emit(value: List<WaitingEntry>) {
        val copy = ArrayList<WaitingEntry>()
        var i = 0
        while (i < value.size) {
            val existing = value[i]
            // Passes on copies with the alert time cleared.
            copy.add(existing.copy(notifiedStart = null))
            i++
        }
        // The input list is left unchanged, and an empty input still emits an empty list.
        downstream.emit(copy)
    }
}
