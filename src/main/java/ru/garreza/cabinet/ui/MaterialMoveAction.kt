/*
 * Wraps a move callback so it receives this material's id when invoked.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Material

internal fun materialMoveAction(move: (String) -> Unit, material: Material): () -> Unit =
    { move(material.id) }
