/*
 * Turns a per-client key function into an index lookup: position p maps to key(items[p]).
 */
package ru.garreza.cabinet

import ru.garreza.cabinet.data.Client

class ClientKeyLambda(private val key: (Any?) -> Any?, private val items: List<Client>) : (Int) -> Any? {
    override fun invoke(p: Int): Any? {
        return key(items[p])
    }
}
