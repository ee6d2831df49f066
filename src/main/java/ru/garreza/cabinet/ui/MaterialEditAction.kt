/*
 * Wraps an edit callback so it receives this material's id when invoked.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Material

internal fun materialEditAction(edit: (String) -> Unit, material: Material): () -> Unit =
    { edit(material.id) }
