/*
 * Fallback key that ignores its item and always returns null.
 */
package ru.garreza.cabinet.ui

object StockItemsDefaultKey: Function1<Any?, Any?> {
override fun invoke(item: Any?): Any? = null
}
