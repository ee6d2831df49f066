/*
 * Holds the name, price and minutes of one service within an appointment, at most once per pair.
 */
package ru.garreza.cabinet.data

import androidx.room.Entity

@Entity(primaryKeys = ["appointmentId", "serviceId"]) data class AppointmentService(
    val appointmentId: String, val serviceId: String, val name: String,
    val price: Long, val minutes: Int)
