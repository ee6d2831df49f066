/*
 * Pairs a service's id and name with a usage count.
 */
package ru.garreza.cabinet.domain

data class PopularService(val id: String, val name: String, val count: Int)
