/*
 * Generic form: maps a list index to the content type of the item there.
 */
package ru.garreza.cabinet.ui

class StockItemsContentTypeAt2<T>(private val contentType: (T) -> Any?, private val items: List<T>) : Function1<Int, Any?> {
override fun invoke(index: Int): Any? = contentType(items[index])
}
