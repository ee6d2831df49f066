package ru.garreza.cabinet.data

/** Метаданные фото клиента без самих байтов. */
data class PhotoInfo(
    val id: String,
    val clientId: String,
    val caption: String,
    val createdAt: Long
)
