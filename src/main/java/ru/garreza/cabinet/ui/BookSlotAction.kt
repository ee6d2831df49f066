/*
 * Binds a waiting entry and a nullable slot to the booking function, giving a no-argument
 * callback.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.WaitingEntry

internal class BookSlotAction(
    private val book: (WaitingEntry, Long?) -> Unit,
    private val entry: WaitingEntry,
    private val slot: Long?,
) : () -> Unit {
    override fun invoke() {
        book(entry, slot)
    }
}
