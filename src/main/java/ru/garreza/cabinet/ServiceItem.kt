/*
 * Renders one service row as an ItemCard whose subtitle joins category, duration in minutes and
 * rub-formatted price. Tapping passes the service to open with null.
 */
package ru.garreza.cabinet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.garreza.cabinet.data.Service
import ru.garreza.cabinet.domain.rub

class ServiceItem(private val items: List<Service>, private val open: (Any?, Any?) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val service = items[i]
        ItemCard(service.name, "${service.category} · ${service.minutes} мин · ${rub(service.price)}") { open(service, null) }
    }
}
