/*
 * Returns a random UUID string, used as the default Client id.
 */
package ru.garreza.cabinet.data

import java.util.UUID

fun newId(): String = UUID.randomUUID().toString()
