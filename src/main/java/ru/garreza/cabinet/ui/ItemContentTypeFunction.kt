/*
 * Adapts an item-to-content-type function into one taking a list index, so every index requested
 * must exist in items.
 */
package ru.garreza.cabinet.ui

fun <T> (
    (T) -> Any?
).asItemContentTypeFunction(items: List<T>): (Int) -> Any? {
    return { pos -> invoke(items[pos]) }
}
