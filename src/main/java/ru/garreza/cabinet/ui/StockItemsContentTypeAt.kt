/*
 * Turns a content-type function over materials into one that takes a list index.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Material

class StockItemsContentTypeAt(private val contentType: (Material) -> Any?, private val items: List<Material>) : Function1<Int, Any?> {
override fun invoke(index: Int): Any? = contentType(items[index])
}
