/*
 * Binds an id to the visit function as a no-argument callback.
 */
package ru.garreza.cabinet.ui

internal class VisitAction(
    private val visit: (String) -> Unit,
    private val id: String,
) : () -> Unit {
    override fun invoke() {
        visit(id)
    }
}
