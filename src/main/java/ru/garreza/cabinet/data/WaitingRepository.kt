/*
 * Saves and closes waiting-list entries, each inside a Room transaction so reading the stored row,
 * checking it and writing happen together; save rejects stale revisions, closed entries and
 * missing or archived clients and services.
 */
package ru.garreza.cabinet.data

import androidx.room.withTransaction

class WaitingRepository(private val db: CabinetDb) {
    suspend fun save(w: WaitingEntry) = db.withTransaction {
        WaitingRules.validate(w)
        val old = db.waiting().get(w.id)
        // The stored revision must match the edited copy, otherwise someone changed it meanwhile
        require(old == null || old.revision == w.revision) {
            "Заявка изменилась. Откройте её заново"
        }
        require(old == null || old.status == "Ожидает") {
            "Редактировать можно только активную заявку"
        }
        require(w.status == "Ожидает" && w.appointmentId == null) {
            "Неверный статус новой заявки"
        }
        val client = db.dao().client(w.clientId)
        require(client != null && !client.archived) {
            "Выберите действующего клиента"
        }
        val service = db.dao().service(w.serviceId)
        require(service != null && !service.archived) {
            "Выберите действующую услугу"
        }
        // createdAt is kept from the stored row, and notifiedStart is cleared on every save;
        // revision goes from -1 + 1 = 0 for a new entry, and a stored 3 becomes 4.
        db.waiting().put(w.copy(
            createdAt = old?.createdAt ?: System.currentTimeMillis(),
            notifiedStart = null,
            revision = (old?.revision ?: -1) + 1))
    }

    suspend fun close(id: String) = db.withTransaction {
        val old = requireNotNull(db.waiting().get(id))
        require(old.status == "Ожидает") { "Заявка уже закрыта" }
        // A close also bumps the revision, so a copy opened before the close fails the revision
        // check in save.
        db.waiting().put(old.copy(
            status = "Закрыт", notifiedStart = null, revision = old.revision + 1))
    }
}
