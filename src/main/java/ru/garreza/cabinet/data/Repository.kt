/*
 * Validates and stores clients, services, appointments, payments and expenses through the Room
 * DAO. Most checks use require, so bad input surfaces as IllegalArgumentException carrying a
 * user-facing Russian message. Appointment, payment, expense and ledger work runs inside
 * db.withTransaction, so the reads used for checks and the writes that follow see the same data.
 * Appointments carry a revision counter that rejects stale forms, and entering or leaving the
 * completed status hands stock changes to StockRepository. Payments and expenses are keyed by id:
 * saving an identical record again does nothing.
 */
package ru.garreza.cabinet.data

import androidx.room.withTransaction
import java.time.ZoneId
import ru.garreza.cabinet.domain.Finance
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.effectiveDay
import ru.garreza.cabinet.domain.epoch
import ru.garreza.cabinet.domain.expenseCategories
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.paymentMethods
import ru.garreza.cabinet.domain.statuses

// Конфликты проверяются и сохранение выполняется внутри одной транзакции.
class Repository(private val db: CabinetDb) {
    val dao = db.dao()
    private val stock = StockRepository(db)

    suspend fun saveClient(c: Client) {
        require(c.name.isNotBlank()) { "Укажите имя клиента" }
        // A blank phone is allowed; otherwise the digits kept by Rules.phone must number 7 to 15,
        // and that normalized form is what gets stored.
        require(c.phone.isBlank() || Rules.phone(c.phone).length in 7..15) { "Проверьте телефон: от 7 до 15 цифр" }
        // Parsed only to validate the date: the result is discarded and any parse failure
        // propagates to the caller.
        if (c.birthday.isNotBlank()) parseDate(c.birthday)
        dao.putClient(c.copy(name = c.name.trim(), phone = Rules.phone(c.phone)))
    }
    suspend fun saveService(s: Service) {
        require(s.name.isNotBlank()) { "Укажите название услуги" }
        // A price of zero is accepted, and durations run from 1 minute up to 720, which is twelve
        // hours.
        require(s.price in 0L..10_000_000_000L && s.minutes in 1..720) { "Проверьте цену и длительность (1–720 минут)" }
        dao.putService(s.copy(name = s.name.trim()))
    }
    suspend fun saveAppointment(
        a: Appointment,
        selected: Set<String>,
        zone: ZoneId,
        waitId: String? = null,
        waitRevision: Int? = null
    ) = db.withTransaction {
        val existingAppointment = dao.appointment(a.id)
        val waitingRequest = waitId?.let { db.waiting().get(it) ?: throw IllegalArgumentException("Заявка ожидания не найдена") }
        if (waitingRequest != null) {
            // A waiting request can only turn into a brand-new appointment, only while it is still
            // waiting, and only if the caller saw the same revision that is stored now.
            if (existingAppointment != null ||
                waitingRequest.status != "Ожидает" ||
                waitRevision == null ||
                waitingRequest.revision != waitRevision
            ) throw IllegalArgumentException("Заявка ожидания уже изменилась")
            require(
                Rules.active(a.status) &&
                    a.status != "Завершена" &&
                    waitingRequest.serviceId in selected &&
                    WaitingRules.accepts(waitingRequest, a, zone)
            ) { "Запись не соответствует клиенту, услуге или времени заявки ожидания" }
        }
        // Optimistic locking: if the stored revision is 3 and the form was loaded at revision 2,
        // the save is refused.
        if (existingAppointment != null && existingAppointment.revision != a.revision) {
            throw IllegalArgumentException("Запись уже изменена. Закройте форму и откройте её снова")
        }
        require(a.minutes in 1..720 && a.buffer in 0..180 && a.price in 0L..10_000_000_000L) { "Проверьте цену, длительность (1–720 мин) и перерыв (0–180 мин)" }
        require(a.status in statuses && selected.isNotEmpty()) { "Выберите услуги и статус" }
        val client = dao.client(a.clientId) ?: throw IllegalArgumentException("Клиент не найден")
        // An archived client is still accepted when the appointment already belonged to them, so
        // old records stay editable.
        require(!client.archived || client.id == existingAppointment?.clientId) { "Клиент в архиве" }
        // Existing lines keep the name, price and minutes copied when they were first added; only
        // newly selected services are read from the catalog and must not be archived.
        val oldLines = dao.linesFor(a.id).associateBy { it.serviceId }
        val lines = selected.map { serviceId ->
            oldLines[serviceId] ?: dao.service(serviceId)?.also { require(!it.archived) { "Услуга в архиве" } }
                ?.let { AppointmentService(a.id, it.id, it.name, it.price, it.minutes) } ?: throw IllegalArgumentException("Услуга не найдена")
        }
        // Only active statuses are checked against working hours, the break and other bookings.
        if (Rules.active(a.status)) {
            val local = localTime(a.start, zone); val d = local.toLocalDate()
            val daySetting = dao.day(d.dayOfWeek.value); val exception = dao.exception(d.toString())
            val effective = effectiveDay(d, listOfNotNull(daySetting), listOfNotNull(exception))
            require(effective.enabled) { "Выбран выходной день" }
            // The appointment's own id is passed so that its stored copy does not count as a
            // conflict.
            val busy = dao.conflicts(a.id, a.start, a.end).map { longArrayOf(it.start, it.end) }.toMutableList()
            // The break is treated as a busy interval only when it has positive length.
            if (effective.breakEnd > effective.breakStart) busy += longArrayOf(epoch(d, effective.breakStart, zone), epoch(d, effective.breakEnd, zone))
            Rules.validate(a.start, a.end, epoch(d, effective.open, zone), epoch(d, effective.close, zone), busy)
        }
        // While an appointment stays completed, its set of services cannot change, because stock
        // was already written off for the old set.
        require(existingAppointment?.status != "Завершена" || a.status != "Завершена" || selected == oldLines.keys) { "Для изменения услуг сначала отмените завершение, сохраните запись и откройте её заново" }
        // Re-saving a completed appointment keeps its first completion time.
        val completedAt = if (a.status == "Завершена") existingAppointment?.completedAt ?: System.currentTimeMillis() else null
        // A new appointment gets revision 0 (-1 + 1); an existing one at revision 3 becomes 4.
        dao.putAppointment(a.copy(revision = (existingAppointment?.revision ?: -1) + 1, completedAt = completedAt))
        // Lines are replaced wholesale, so deselected services disappear.
        dao.deleteLines(a.id); dao.putLines(lines)
        waitingRequest?.let { db.waiting().put(it.copy(status = "Записан", appointmentId = a.id, revision = it.revision + 1)) }
        // При снятии завершения запасы возвращаются, при завершении — списываются.
        val timestamp = System.currentTimeMillis()
        if (existingAppointment?.status == "Завершена" && a.status != "Завершена") stock.undo(a.id, timestamp)
        // A new appointment saved directly as completed also takes this branch, because a missing
        // existing record does not have the completed status.
        if (existingAppointment?.status != "Завершена" && a.status == "Завершена") stock.complete(a.id, selected, timestamp)
    }

    /**
     * Reading all four tables in one transaction gives the ledger a consistent snapshot.
     */
    suspend fun ledger() = db.withTransaction { Ledger(dao.allAppointments(), dao.allLines(), dao.allPayments(), dao.allExpenses()) }

    suspend fun savePayment(p: Payment, now: Long = System.currentTimeMillis()) = db.withTransaction {
        val existing = dao.payment(p.id)
        if (existing != null) {
            // A retried save with identical content returns silently; the same id with different
            // content is rejected.
            require(existing == p) { "Операция с таким номером уже сохранена. Откройте форму заново" }
            return@withTransaction
        }
        val appointment = dao.appointment(p.appointmentId) ?: throw IllegalArgumentException("Сначала сохраните запись")
        val appointmentPayments = dao.paymentsFor(appointment.id)
        // If refundOf names no stored payment, Finance receives null as the refund target.
        val refundTarget = p.refundOf?.let { dao.payment(it) }
        // Правила проверяются по полному набору данных внутри транзакции.
        Finance.validatePayment(p, appointment, appointmentPayments, refundTarget, now)
        dao.addPayment(p)
    }

    suspend fun saveExpense(e: Expense, now: Long = System.currentTimeMillis()) = db.withTransaction {
        val existing = dao.expense(e.id)
        if (existing != null) {
            require(existing == e) { "Операция уже сохранена. Откройте форму заново" }
            return@withTransaction
        }
        require(e.amount in 1L..10_000_000_000L) { "Сумма расхода должна быть больше нуля" }
        require(e.category in expenseCategories && e.method in paymentMethods) { "Выберите категорию и способ оплаты" }
        // The date must fall between epoch zero and now, and a new expense cannot arrive already
        // voided.
        require(e.occurredAt in 0..now && e.voidedAt == null && e.voidReason.isBlank()) { "Нельзя записать расход будущей датой" }
        dao.addExpense(e)
    }

    suspend fun voidExpense(id: String, reason: String, now: Long = System.currentTimeMillis()) = db.withTransaction {
        require(reason.isNotBlank()) { "Укажите причину аннулирования" }
        val expense = dao.expense(id) ?: throw IllegalArgumentException("Расход не найден")
        // Voiding an already voided expense changes nothing, so the first void time and reason are
        // kept.
        if (expense.voidedAt == null) dao.voidExpense(id, now, reason.trim())
    }
}
