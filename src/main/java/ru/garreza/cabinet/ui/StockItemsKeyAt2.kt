/*
 * Generic form: maps a list index to the key of the item there.
 */
package ru.garreza.cabinet.ui

class StockItemsKeyAt2<T>(private val key: (T) -> Any, private val items: List<T>) : Function1<Int, Any?> {
override fun invoke(index: Int): Any? = key(items[index])
}
