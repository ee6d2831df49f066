/*
 * Adapts a per-client content-type function to an index lookup: position p yields
 * contentType(items[p]).
 */
package ru.garreza.cabinet

import ru.garreza.cabinet.data.Client

class ClientContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Client>) : (Int) -> Any? {
    override fun invoke(p: Int): Any? {
        return contentType(items[p])
    }
}
