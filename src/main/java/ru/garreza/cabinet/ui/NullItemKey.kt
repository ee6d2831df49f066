/*
 * Key function that ignores its item and always returns null.
 */
package ru.garreza.cabinet.ui

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
