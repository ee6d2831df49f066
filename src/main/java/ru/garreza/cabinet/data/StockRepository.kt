/*
 * Keeps a materials stock ledger in a Room database by validating and writing materials,
 * consumption norms and stock movements. Each public write runs in one transaction, so its checks
 * and writes see the same data. Balances and stock value are never stored; they are recomputed
 * from a material's movement history through the Stock helpers. complete writes off the summed
 * norms of an appointment's services under a new batch, and undo offsets that batch with opposite
 * movements; unlike the public methods, these two open no transaction themselves.
 */
package ru.garreza.cabinet.data

import androidx.room.withTransaction
import ru.garreza.cabinet.domain.Stock
import ru.garreza.cabinet.domain.paymentMethods
import ru.garreza.cabinet.domain.stockKinds
import ru.garreza.cabinet.domain.stockUnits

class StockRepository(private val db: CabinetDb) {
    private val dao: CabinetDao = db.dao()
    /**
     * All four tables are read in one transaction, so materials, norms, movements and batches form
     * one consistent snapshot.
     */
    suspend fun ledger() = db.withTransaction {
        StockLedger(
            dao.allMaterials(),
            dao.allNorms(),
            dao.allMovements(),
            dao.allBatches(),
            true
        )
    }

    suspend fun saveMaterial(m: Material) { db.withTransaction {
        if (m.name.isBlank() || m.category.isBlank() || m.unit !in stockUnits ||
            m.minimum !in 0..Stock.MAX_QUANTITY
        ) throw IllegalArgumentException("Заполните название, категорию, единицу и минимальный запас")
        // For a new material current is null, so the saved revision is -1 + 1 = 0; a stored card
        // at revision 3 saved with revision 3 becomes 4.
        val current = dao.material(m.id)
        // Optimistic locking: the caller must hold the latest revision of the card
        if (current != null && current.revision != m.revision)
            throw IllegalArgumentException("Карточка уже изменена. Откройте её заново")
        val usedNorms = dao.materialNorms(m.id)
        // Existing movements and norms hold quantities recorded in the old unit, so the unit is
        // frozen once either exists.
        if (current != null && current.unit != m.unit &&
            (dao.movementsFor(m.id).isNotEmpty() || usedNorms.isNotEmpty())
        ) throw IllegalArgumentException(
            "Единицу нельзя менять после движения или привязки нормы. Создайте другой материал"
        )
        // Only norms block archiving; a material with movements can still be archived.
        if (m.archived && usedNorms.isNotEmpty())
            throw IllegalArgumentException("Сначала удалите материал из норм услуг")
        dao.putMaterial(
            m.copy(
                name = m.name.trim(),
                category = m.category.trim(),
                revision = (current?.revision ?: -1) + 1
            )
        )
    } }
    suspend fun saveNorm(n: ConsumptionNorm) { db.withTransaction {
        val m = dao.material(n.materialId)
            ?: throw IllegalArgumentException("Материал не найден")
        val s = dao.service(n.serviceId)
            ?: throw IllegalArgumentException("Услуга не найдена")
        if (m.archived || s.archived)
            throw IllegalArgumentException("Материал или услуга в архиве")
        // The lower bound is 1, so a zero norm is rejected and the upper bound is MAX_QUANTITY.
        if (n.quantity !in 1..Stock.MAX_QUANTITY)
            throw IllegalArgumentException("Норма должна быть больше нуля")
        dao.putNorm(n)
    } }
    suspend fun removeNorm(service: String, material: String) {
        db.withTransaction { dao.removeNorm(service, material) }
    }

    suspend fun movement(c: StockCommand, now: Long = System.currentTimeMillis()) { db.withTransaction {
        val hash = Stock.fingerprint(c)
        // A repeated command with the same id is idempotent only if its data is unchanged
        val saved = dao.movement(c.id)
        // A retry with the same id and the same fingerprint returns without writing, so nothing is
        // written twice.
        if (saved != null) {
            if (saved.requestHash != hash)
                throw IllegalArgumentException("Операция уже сохранена с другими данными")
            return@withTransaction
        }
        val material = dao.material(c.materialId)
            ?: throw IllegalArgumentException("Материал не найден")
        if (material.archived) throw IllegalArgumentException("Материал в архиве")
        if (c.kind !in stockKinds || c.quantity !in 0..Stock.MAX_QUANTITY ||
            c.value !in 0..10_000_000_000L
        ) throw IllegalArgumentException("Проверьте количество и стоимость")
        // Only a correction may carry quantity 0, which means setting the balance to zero.
        if (c.kind != "Корректировка" && c.quantity <= 0)
            throw IllegalArgumentException("Количество должно быть больше нуля")
        if (c.kind in listOf("Списание", "Корректировка") && c.notes.isBlank())
            throw IllegalArgumentException("Укажите причину списания или корректировки")
        if (c.paid && (c.kind != "Поступление" || c.value <= 0 || c.method !in paymentMethods))
            throw IllegalArgumentException(
                "Денежный расход можно создать только для оплаченного поступления с ненулевой стоимостью"
            )
        val before = dao.movementsFor(material.id)
        val current = Stock.balance(material.id, before)
        val totalValue = Stock.value(material.id, before)
        // A correction sets the absolute balance; other outgoing kinds subtract the quantity
        val delta = when (c.kind) {
            "Поступление" -> c.quantity
            "Корректировка" -> c.quantity - current
            else -> -c.quantity
        }
        // Only a correction can reach zero here, for example a correction to 40 when the balance
        // is already 40.
        if (delta == 0L) throw IllegalArgumentException("Остаток не изменился")
        // For a balance of 50, a correction to 30 gives delta -20, a write-off of 10 gives -10 and
        // a receipt of 10 gives +10.
        val after = current + delta
        if (after !in 0..Stock.MAX_QUANTITY) throw IllegalArgumentException(
            "Недостаточно материала: остаток ${Stock.format(current)} ${material.unit}"
        )
        // Incoming movements keep the entered value; outgoing ones take Stock.cost of the removed
        // quantity against the current balance and total value, stored negative.
        val value = if (delta > 0) c.value
            else -Stock.cost(-delta, current, totalValue)
        // This check runs before any write, so a rejected command leaves neither an expense nor a
        // movement behind.
        if (delta <= 0 && c.value != 0L)
            throw IllegalArgumentException("Стоимость расхода рассчитывается автоматически; очистите введённую стоимость")
        // The expense id is derived from the command id, which ties the expense to this movement;
        // both are written in the same transaction.
        val expenseId = if (c.paid) "stock:${c.id}" else null
        expenseId?.let {
            dao.addExpense(
                Expense(
                    it, "Материалы", c.value, c.method, now,
                    "Поступление: ${material.name}. ${c.notes}"
                )
            )
        }
        dao.addMovement(
            StockMovement(
                c.id, material.id, c.kind, delta, value, now, c.notes,
                requestHash = hash, expenseId = expenseId
            )
        )
    } }

    internal suspend fun complete(appointmentId: String, services: Set<String>, now: Long) {
        // An active batch means this appointment's materials are already written off; this guards
        // against a double deduction.
        if (dao.activeBatch(appointmentId) != null)
            throw IllegalArgumentException("Материалы по этому завершению уже списаны")
        val byMaterial = dao.normsFor(services.toList()).groupBy { it.materialId }
        val batch = StockBatch(newId(), appointmentId, dao.nextCycle(appointmentId), now)
        // The batch is written before the movements, which carry batch.id as their batchId.
        dao.addBatch(batch)
        byMaterial.forEach { (materialId, norms) ->
            val material = dao.material(materialId)
                ?: throw IllegalArgumentException("Материал нормы не найден")
            if (material.archived) throw IllegalArgumentException(
                "Материал ${material.name} в архиве. Исправьте норму"
            )
            // Norms are summed per material: two services needing 5 and 3 of one material give one
            // movement of -8.
            val quantity = norms.sumOf { it.quantity }
            val before = dao.movementsFor(materialId)
            val current = Stock.balance(materialId, before)
            val totalValue = Stock.value(materialId, before)
            // A shortage throws after the batch and any earlier materials' movements were added;
            // whether those are discarded depends on the caller's transaction.
            if (quantity > current) throw IllegalArgumentException(
                "Не хватает ${material.name}: нужно ${Stock.format(quantity)} ${material.unit}, " +
                    "доступно ${Stock.format(current)}. Пополните остаток; завершение не сохранено"
            )
            val value = Stock.cost(quantity, current, totalValue)
            dao.addMovement(
                StockMovement(
                    newId(), materialId, "По процедуре", -quantity, -value, now,
                    "Сумма норм выбранных услуг", batchId = batch.id,
                    requestHash = "auto:${batch.id}:$materialId"
                )
            )
        }
    }
    internal suspend fun undo(appointmentId: String, now: Long) {
        // With no active batch, undo returns without writing anything.
        val batch = dao.activeBatch(appointmentId) ?: return
        // Each write-off of the batch is compensated by an opposite movement
        dao.batchMovements(batch.id).forEach { original ->
            val before = dao.movementsFor(original.materialId)
            val current = Stock.balance(original.materialId, before)
            // Original write-offs are negative, so a balance of 5 with an original of -10 would
            // restore to 15, checked against the cap.
            if (current - original.quantity > Stock.MAX_QUANTITY)
                throw IllegalArgumentException("Восстановление превышает допустимый остаток")
            dao.addMovement(
                StockMovement(
                    newId(), original.materialId, "Восстановление", -original.quantity,
                    -original.value, now, "Отмена завершения", batchId = batch.id,
                    reversalOf = original.id, requestHash = "reverse:${original.id}"
                )
            )
        }
        // The batch is marked reversed only after every compensating movement has been added.
        dao.reverseBatch(batch.id, now)
    }
}
