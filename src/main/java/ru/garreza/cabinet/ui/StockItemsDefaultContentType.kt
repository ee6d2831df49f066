/*
 * Fallback content type that ignores its item and always returns null.
 */
package ru.garreza.cabinet.ui

object StockItemsDefaultContentType: Function1<Any?, Any?> {
override fun invoke(item: Any?): Any? = null
}
