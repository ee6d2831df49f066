/*
 * Maps a list index to the String key of the material there.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Material

class StockItemsKeyAt(private val key: (Material) -> String, private val items: List<Material>) : Function1<Int, Any?> {
override fun invoke(index: Int): Any? = key(items[index])
}
