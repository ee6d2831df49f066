/*
 * Builds a click handler that passes "client" and the client's id to the open callback.
 */
package ru.garreza.cabinet

import ru.garreza.cabinet.data.Client

@Suppress("KotlinLocalFun", "FunctionName")
internal fun ClientOpenAction(
    open: (String, String) -> Unit,
    client: Client,
): () -> Unit =
    {
        open("client", client.id)
    }
