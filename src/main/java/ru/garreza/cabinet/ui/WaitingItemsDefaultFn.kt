/*
 * A function object that ignores its argument and always returns null.
 */
package ru.garreza.cabinet.ui

private object WaitingItemsDefaultFn : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
