/*
 * Holds a client's work photo as raw image bytes with its consent time.
 */
package ru.garreza.cabinet.data

data class WorkPhoto(
    val id: String = newId(),
    val clientId: String, val caption: String, val createdAt: Long,
    val image: ByteArray, val consentAt: Long,
)
