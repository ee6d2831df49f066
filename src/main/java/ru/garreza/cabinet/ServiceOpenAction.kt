/*
 * Builds a click handler that passes "service" and the service's id to the open callback.
 */
package ru.garreza.cabinet

import ru.garreza.cabinet.data.Service

@Suppress("KotlinLocalFun", "FunctionName")
internal fun ServiceOpenAction(
    open: (String, String) -> Unit,
    service: Service,
): () -> Unit =
    {
        open("service", service.id)
    }
