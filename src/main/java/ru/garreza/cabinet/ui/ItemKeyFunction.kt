/*
 * Adapts an item-to-key function into one taking a list index by reading items[pos]; an index
 * outside the list throws.
 */
package ru.garreza.cabinet.ui

fun <T> (
    (T) -> Any
).asItemKeyFunction(items: List<T>): (Int) -> Any {
    return { pos -> invoke(items[pos]) }
}
