/*
 * Turns a per-service key function into an index lookup, returning key(items[p]) for position p.
 */
package ru.garreza.cabinet

import ru.garreza.cabinet.data.Service

class ServiceKeyLambda(private val key: (Any?) -> Any?, private val items: List<Service>) : (Int) -> Any? {
    override fun invoke(p: Int): Any? {
        return key(items[p])
    }
}
