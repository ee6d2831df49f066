/*
 * Stores and reads the cabinet's records in SQLite through Room's connection API. Per-table
 * adapter objects turn entity objects into bound INSERT or UPDATE statements, and each DAO method
 * wraps one statement in performSuspending or createFlow. Every write passes isReadOnly false and
 * inTransaction true, so each add, put, void, reverse or delete call commits or rolls back on its
 * own unless the caller already holds an outer transaction. Reads come in two shapes: suspend
 * queries that return a list or one nullable row a single time, and Flow queries that run again
 * whenever Room marks their one watched table as changed. Every reader prepares a statement, looks
 * up column indexes by name, steps through the rows building entities, and closes the statement in
 * finally. The only state shared between calls is the db handle and the adapter objects, which are
 * built once when the class is constructed.
 */
package ru.garreza.cabinet.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Wraps the RoomDatabase that supplies a connection for every call. Apart from the adapters built
 * below, the instance keeps no per-call state and no cached results, so each method call prepares
 * its own statement and sees whatever the tables hold at that moment.
 */
class CabinetDao_Impl(
  private val db: RoomDatabase,
) : CabinetDao {
  /**
   * Inserts one Payment per call with the OR ROLLBACK conflict clause. A duplicate key or any
   * other constraint breach aborts the statement and rolls back the whole current transaction,
   * including earlier work done in an outer transaction. The error then reaches the caller of
   * addPayment as an exception, and nothing from that transaction stays written.
   */
  private val insertAdapterOfPayment: EntityInsertAdapter<Payment> = object : EntityInsertAdapter<Payment>() {
    protected override fun createQuery(): String = "INSERT OR ROLLBACK INTO `Payment` (`id`,`appointmentId`,`amount`,`kind`,`purpose`,`method`,`occurredAt`,`refundOf`,`notes`) VALUES (?,?,?,?,?,?,?,?,?)"

    // Parameter numbers follow the column list in createQuery one for one: id is 1, notes is 9. A
    // column added to the query has to be bound here at the same position, or every later value
    // lands in the wrong column.
    protected override fun bind(statement: SQLiteStatement, entity: Payment) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.appointmentId)
      statement.bindLong(3, entity.amount)
      statement.bindText(4, entity.kind)
      statement.bindText(5, entity.purpose)
      statement.bindText(6, entity.method)
      statement.bindLong(7, entity.occurredAt)
      // refundOf is the only optional field of a payment. A missing value is written as SQL NULL
      // rather than as an empty string, so refundsFor, which compares with '=', never matches
      // ordinary payments.
      val _tmpRefundOf: String? = entity.refundOf
      if (_tmpRefundOf == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpRefundOf)
      }
      statement.bindText(9, entity.notes)
    }
  }

  /**
   * Inserts one Expense with OR ROLLBACK, so a clash on its key undoes the surrounding
   * transaction, as with payments. An expense inserted with voidedAt already set can never be
   * changed by voidExpense later, because that update only touches rows whose voidedAt IS NULL.
   */
  private val insertAdapterOfExpense: EntityInsertAdapter<Expense> = object : EntityInsertAdapter<Expense>() {
    protected override fun createQuery(): String = "INSERT OR ROLLBACK INTO `Expense` (`id`,`category`,`amount`,`method`,`occurredAt`,`notes`,`voidedAt`,`voidReason`) VALUES (?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: Expense) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.category)
      statement.bindLong(3, entity.amount)
      statement.bindText(4, entity.method)
      statement.bindLong(5, entity.occurredAt)
      statement.bindText(6, entity.notes)
      // An absent voidedAt is bound as NULL, not as 0. voidExpense's IS NULL guard and the
      // readers' isNull checks both depend on telling the missing case apart from a real
      // timestamp.
      val _tmpVoidedAt: Long? = entity.voidedAt
      if (_tmpVoidedAt == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, _tmpVoidedAt)
      }
      // voidReason is bound as non-null text even for a live expense, so the column always holds a
      // string, and the readers fetch it with getText without a null check.
      statement.bindText(8, entity.voidReason)
    }
  }

  /**
   * Inserts one StockMovement with OR ROLLBACK. Each row has three optional links, batchId,
   * reversalOf and expenseId, plus a requestHash that is always written. A repeated id, or a
   * breach of any unique constraint the table declares, cancels the whole surrounding transaction
   * rather than only this row.
   */
  private val insertAdapterOfStockMovement: EntityInsertAdapter<StockMovement> = object : EntityInsertAdapter<StockMovement>() {
    protected override fun createQuery(): String = "INSERT OR ROLLBACK INTO `StockMovement` (`id`,`materialId`,`kind`,`quantity`,`value`,`occurredAt`,`notes`,`batchId`,`reversalOf`,`expenseId`,`requestHash`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    // quantity and value are written as whole Long numbers with no scaling done here. occurredAt
    // is the sort key that movements() and allMovements() use to list the newest movements first.
    protected override fun bind(statement: SQLiteStatement, entity: StockMovement) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.materialId)
      statement.bindText(3, entity.kind)
      statement.bindLong(4, entity.quantity)
      statement.bindLong(5, entity.value)
      statement.bindLong(6, entity.occurredAt)
      statement.bindText(7, entity.notes)
      // batchId stays NULL for a movement that belongs to no batch. batchMovements matches batchId
      // with '=', so such rows never appear in any batch listing.
      val _tmpBatchId: String? = entity.batchId
      if (_tmpBatchId == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpBatchId)
      }
      // A non-null reversalOf marks a row as the counter-entry of another movement. batchMovements
      // drops these rows with reversalOf IS NULL, so a reversal stored with a batchId is not
      // listed again as an original movement of that batch.
      val _tmpReversalOf: String? = entity.reversalOf
      if (_tmpReversalOf == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpReversalOf)
      }
      // expenseId is optional and is only stored and read back as part of whole rows. No query in
      // this class filters on it.
      val _tmpExpenseId: String? = entity.expenseId
      if (_tmpExpenseId == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpExpenseId)
      }
      // requestHash is always bound as text. Nothing in this class looks a movement up by it, so
      // it only comes back as a field of the rows the readers return.
      statement.bindText(11, entity.requestHash)
    }
  }

  /**
   * Inserts a StockBatch with OR ROLLBACK. A batch written with reversedAt left null counts as
   * active for activeBatch. nextCycle reads the largest cycle stored here for an appointment to
   * work out the next number.
   */
  private val insertAdapterOfStockBatch: EntityInsertAdapter<StockBatch> = object : EntityInsertAdapter<StockBatch>() {
    protected override fun createQuery(): String = "INSERT OR ROLLBACK INTO `StockBatch` (`id`,`appointmentId`,`cycle`,`createdAt`,`reversedAt`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: StockBatch) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.appointmentId)
      // cycle is an Int widened to Long for binding. The readers narrow it back with toInt, so
      // values within Int range round-trip unchanged.
      statement.bindLong(3, entity.cycle.toLong())
      statement.bindLong(4, entity.createdAt)
      // Writing NULL rather than a timestamp keeps the batch active. reverseBatch and activeBatch
      // both test reversedAt IS NULL, so a batch inserted with a time here is treated as already
      // reversed.
      val _tmpReversedAt: Long? = entity.reversedAt
      if (_tmpReversedAt == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpReversedAt)
      }
    }
  }

  /**
   * Inserts appointment lines with OR ROLLBACK. Each line stores its own name, price and minutes
   * beside serviceId, and no query in this class joins lines with Service, so editing a Service
   * row leaves stored lines as they were.
   */
  private val insertAdapterOfAppointmentService: EntityInsertAdapter<AppointmentService> = object : EntityInsertAdapter<AppointmentService>() {
    protected override fun createQuery(): String = "INSERT OR ROLLBACK INTO `AppointmentService` (`appointmentId`,`serviceId`,`name`,`price`,`minutes`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: AppointmentService) {
      statement.bindText(1, entity.appointmentId)
      statement.bindText(2, entity.serviceId)
      statement.bindText(3, entity.name)
      statement.bindLong(4, entity.price)
      // minutes is an Int widened to Long with no range check, so zero or negative values are
      // stored as given.
      statement.bindLong(5, entity.minutes.toLong())
    }
  }

  /**
   * The upsert pairs a plain INSERT with an UPDATE matched on id. Room's EntityUpsertAdapter runs
   * the insert first and, when it fails on a unique or primary-key constraint, runs the update
   * instead, so one putMaterial call either creates a material or edits an existing one.
   */
  private val upsertAdapterOfMaterial: EntityUpsertAdapter<Material> = EntityUpsertAdapter<Material>(object : EntityInsertAdapter<Material>() {
      // This INSERT has no OR ROLLBACK clause, so a key clash fails only this statement. The
      // upsert adapter can then fall back to the UPDATE inside the same transaction instead of
      // losing it.
      protected override fun createQuery(): String = "INSERT INTO `Material` (`id`,`name`,`category`,`unit`,`minimum`,`archived`,`revision`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Material) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.category)
        statement.bindText(4, entity.unit)
        statement.bindLong(5, entity.minimum)
        // archived is stored as 1 or 0. The readers turn any non-zero value back into true, so a
        // row edited outside this class with 2 still reads as archived.
        val _tmp: Int = if (entity.archived) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        // revision is written exactly as passed. Neither the insert nor the update compares it
        // with the stored value or increments it, so whatever number the caller puts in the
        // Material object replaces the old one.
        statement.bindLong(7, entity.revision.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Material>() {
      // The SET list also rewrites id, with the same value that WHERE matches, so the key never
      // changes through this path. Every other column is overwritten, so a partly filled Material
      // replaces every stored field.
      protected override fun createQuery(): String = "UPDATE `Material` SET `id` = ?,`name` = ?,`category` = ?,`unit` = ?,`minimum` = ?,`archived` = ?,`revision` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Material) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.category)
        statement.bindText(4, entity.unit)
        statement.bindLong(5, entity.minimum)
        val _tmp: Int = if (entity.archived) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.revision.toLong())
        // Parameter 8 repeats entity.id for the WHERE clause. If it were left unbound, SQLite
        // would treat it as NULL, the WHERE would match no row, and the fallback update would
        // silently change nothing.
        statement.bindText(8, entity.id)
      }
    })

  /**
   * A norm is matched by the pair serviceId and materialId, as the UPDATE's WHERE shows. Putting
   * the same pair again overwrites its quantity, provided the table's key covers that pair so that
   * the insert fails and the adapter falls back to the update.
   */
  private val upsertAdapterOfConsumptionNorm: EntityUpsertAdapter<ConsumptionNorm> = EntityUpsertAdapter<ConsumptionNorm>(object : EntityInsertAdapter<ConsumptionNorm>() {
      // Plain INSERT, so a clash on the pair leaves the transaction usable for the fallback UPDATE
      // below.
      protected override fun createQuery(): String = "INSERT INTO `ConsumptionNorm` (`serviceId`,`materialId`,`quantity`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ConsumptionNorm) {
        statement.bindText(1, entity.serviceId)
        statement.bindText(2, entity.materialId)
        statement.bindLong(3, entity.quantity)
      }
    }, object : EntityDeleteOrUpdateAdapter<ConsumptionNorm>() {
      // Both key columns appear in the SET list with their own values, so the pair keeps its
      // identity. Only quantity actually changes when a norm is put a second time.
      protected override fun createQuery(): String = "UPDATE `ConsumptionNorm` SET `serviceId` = ?,`materialId` = ?,`quantity` = ? WHERE `serviceId` = ? AND `materialId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ConsumptionNorm) {
        statement.bindText(1, entity.serviceId)
        statement.bindText(2, entity.materialId)
        statement.bindLong(3, entity.quantity)
        // Parameters 4 and 5 repeat the two key fields for WHERE, in the order serviceId and then
        // materialId, as the query text lists them. Swapping them would match a different pair or
        // none.
        statement.bindText(4, entity.serviceId)
        statement.bindText(5, entity.materialId)
      }
    })

  /**
   * Client upsert: insert first, update by id on a key clash. All eight columns are overwritten on
   * update, so a caller that passes a Client with blank notes replaces the stored notes with
   * blanks.
   */
  private val upsertAdapterOfClient: EntityUpsertAdapter<Client> = EntityUpsertAdapter<Client>(object : EntityInsertAdapter<Client>() {
      protected override fun createQuery(): String = "INSERT INTO `Client` (`id`,`name`,`phone`,`phoneKey`,`messenger`,`birthday`,`notes`,`archived`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Client) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.phone)
        // phone and phoneKey are written as two independent values. This class never derives one
        // from the other, so they stay consistent only if the caller supplies matching values.
        statement.bindText(4, entity.phoneKey)
        statement.bindText(5, entity.messenger)
        // birthday is plain text going in and coming out. Nothing here parses it as a date or
        // checks its format.
        statement.bindText(6, entity.birthday)
        statement.bindText(7, entity.notes)
        val _tmp: Int = if (entity.archived) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Client>() {
      protected override fun createQuery(): String = "UPDATE `Client` SET `id` = ?,`name` = ?,`phone` = ?,`phoneKey` = ?,`messenger` = ?,`birthday` = ?,`notes` = ?,`archived` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Client) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.phoneKey)
        statement.bindText(5, entity.messenger)
        statement.bindText(6, entity.birthday)
        statement.bindText(7, entity.notes)
        val _tmp: Int = if (entity.archived) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        // Index 9 carries the id used by WHERE. It follows the eight SET values in the same order
        // as the placeholders in the UPDATE text.
        statement.bindText(9, entity.id)
      }
    })

  /**
   * Service upsert keyed on id, using the same insert-then-update fallback. price is a Long;
   * minutes is an Int widened for binding and narrowed again by the readers.
   */
  private val upsertAdapterOfService: EntityUpsertAdapter<Service> = EntityUpsertAdapter<Service>(object : EntityInsertAdapter<Service>() {
      protected override fun createQuery(): String = "INSERT INTO `Service` (`id`,`name`,`category`,`price`,`minutes`,`archived`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Service) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.category)
        statement.bindLong(4, entity.price)
        statement.bindLong(5, entity.minutes.toLong())
        val _tmp: Int = if (entity.archived) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Service>() {
      protected override fun createQuery(): String = "UPDATE `Service` SET `id` = ?,`name` = ?,`category` = ?,`price` = ?,`minutes` = ?,`archived` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Service) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.category)
        statement.bindLong(4, entity.price)
        statement.bindLong(5, entity.minutes.toLong())
        val _tmp: Int = if (entity.archived) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindText(7, entity.id)
      }
    })

  /**
   * Appointment upsert keyed on id. The start, minutes and buffer written here are the values
   * conflicts() combines as start + (minutes + buffer) * 60000. Since minutes are turned into
   * milliseconds there, start only lines up with that test when it is a millisecond time.
   */
  private val upsertAdapterOfAppointment: EntityUpsertAdapter<Appointment> = EntityUpsertAdapter<Appointment>(object : EntityInsertAdapter<Appointment>() {
      protected override fun createQuery(): String = "INSERT INTO `Appointment` (`id`,`clientId`,`start`,`minutes`,`buffer`,`price`,`status`,`notes`,`revision`,`completedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Appointment) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.clientId)
        statement.bindLong(3, entity.start)
        statement.bindLong(4, entity.minutes.toLong())
        statement.bindLong(5, entity.buffer.toLong())
        statement.bindLong(6, entity.price)
        // status is free text. conflicts() compares it exactly with two literal values, so any
        // other spelling or case counts as an active booking that can block the calendar.
        statement.bindText(7, entity.status)
        statement.bindText(8, entity.notes)
        // revision and completedAt are stored as passed. completedAt stays NULL until a caller
        // puts an Appointment carrying a completion time.
        statement.bindLong(9, entity.revision.toLong())
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpCompletedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<Appointment>() {
      // The update matches on id and rewrites every column, including id with the same value. A
      // put of an Appointment whose id is not yet stored goes through the INSERT branch instead.
      protected override fun createQuery(): String = "UPDATE `Appointment` SET `id` = ?,`clientId` = ?,`start` = ?,`minutes` = ?,`buffer` = ?,`price` = ?,`status` = ?,`notes` = ?,`revision` = ?,`completedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Appointment) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.clientId)
        statement.bindLong(3, entity.start)
        statement.bindLong(4, entity.minutes.toLong())
        statement.bindLong(5, entity.buffer.toLong())
        statement.bindLong(6, entity.price)
        statement.bindText(7, entity.status)
        statement.bindText(8, entity.notes)
        statement.bindLong(9, entity.revision.toLong())
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpCompletedAt)
        }
        // Parameter 11 is the WHERE key. It must stay after the ten SET values to match the
        // placeholder order.
        statement.bindText(11, entity.id)
      }
    })

  /**
   * WorkDay upsert keyed on the weekday number. Putting a day that already exists replaces its
   * hours rather than adding a second row for the same weekday.
   */
  private val upsertAdapterOfWorkDay: EntityUpsertAdapter<WorkDay> = EntityUpsertAdapter<WorkDay>(object : EntityInsertAdapter<WorkDay>() {
      protected override fun createQuery(): String = "INSERT INTO `WorkDay` (`weekday`,`enabled`,`open`,`close`,`breakStart`,`breakEnd`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WorkDay) {
        statement.bindLong(1, entity.weekday.toLong())
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        // open, close, breakStart and breakEnd are Ints stored with no unit conversion and no
        // check that open comes before close or that the break lies inside the working hours.
        statement.bindLong(3, entity.open.toLong())
        statement.bindLong(4, entity.close.toLong())
        statement.bindLong(5, entity.breakStart.toLong())
        statement.bindLong(6, entity.breakEnd.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<WorkDay>() {
      // The WHERE uses weekday, and the SET list writes the same weekday back, so a put never
      // moves hours from one weekday to another.
      protected override fun createQuery(): String = "UPDATE `WorkDay` SET `weekday` = ?,`enabled` = ?,`open` = ?,`close` = ?,`breakStart` = ?,`breakEnd` = ? WHERE `weekday` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkDay) {
        statement.bindLong(1, entity.weekday.toLong())
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindLong(3, entity.open.toLong())
        statement.bindLong(4, entity.close.toLong())
        statement.bindLong(5, entity.breakStart.toLong())
        statement.bindLong(6, entity.breakEnd.toLong())
        statement.bindLong(7, entity.weekday.toLong())
      }
    })

  /**
   * DayException upsert keyed on the date text. Matching is exact string comparison, so two
   * spellings of the same calendar day would give two separate rows.
   */
  private val upsertAdapterOfDayException: EntityUpsertAdapter<DayException> = EntityUpsertAdapter<DayException>(object : EntityInsertAdapter<DayException>() {
      protected override fun createQuery(): String = "INSERT INTO `DayException` (`date`,`enabled`,`open`,`close`,`breakStart`,`breakEnd`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DayException) {
        // date is bound as text. exception(), deleteException and the ORDER BY in exceptions() all
        // compare it as a string.
        statement.bindText(1, entity.date)
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindLong(3, entity.open.toLong())
        statement.bindLong(4, entity.close.toLong())
        statement.bindLong(5, entity.breakStart.toLong())
        statement.bindLong(6, entity.breakEnd.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<DayException>() {
      // The update overwrites the enabled flag and all four times for the matching date, so
      // switching a day off keeps whatever time values the caller passes alongside.
      protected override fun createQuery(): String = "UPDATE `DayException` SET `date` = ?,`enabled` = ?,`open` = ?,`close` = ?,`breakStart` = ?,`breakEnd` = ? WHERE `date` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DayException) {
        statement.bindText(1, entity.date)
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindLong(3, entity.open.toLong())
        statement.bindLong(4, entity.close.toLong())
        statement.bindLong(5, entity.breakStart.toLong())
        statement.bindLong(6, entity.breakEnd.toLong())
        statement.bindText(7, entity.date)
      }
    })

  /**
   * Runs the insert in its own write transaction. With OR ROLLBACK, a duplicate id throws out of
   * this suspend call and leaves nothing written by it.
   */
  public override suspend fun addPayment(value: Payment): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfPayment.insert(_connection, value)
  }

  /**
   * Same write path as addPayment, for an Expense. The inserted row's voidedAt decides whether
   * voidExpense can act on it later.
   */
  public override suspend fun addExpense(value: Expense): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfExpense.insert(_connection, value)
  }

  /**
   * Records one stock movement in a write transaction. When several movements have to land
   * together, each call still commits alone unless the caller wraps them in one outer transaction.
   */
  public override suspend fun addMovement(m: StockMovement): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfStockMovement.insert(_connection, m)
  }

  /**
   * Stores one batch header. The movements that refer to it through batchId are written separately
   * by addMovement.
   */
  public override suspend fun addBatch(b: StockBatch): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfStockBatch.insert(_connection, b)
  }

  /**
   * Inserts every element in list order inside one transaction. If the third of five lines clashes
   * on its key, OR ROLLBACK also undoes the first two, so either all lines are stored or none are.
   * An empty list writes nothing.
   */
  public override suspend fun putLines(values: List<AppointmentService>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfAppointmentService.insert(_connection, values)
  }

  /**
   * Creates or replaces one Material in a single write transaction through the upsert adapter. The
   * stored revision becomes exactly the one in m.
   */
  public override suspend fun putMaterial(m: Material): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfMaterial.upsert(_connection, m)
  }

  /**
   * Creates a norm for a new service and material pair, or replaces the quantity of an existing
   * pair.
   */
  public override suspend fun putNorm(n: ConsumptionNorm): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfConsumptionNorm.upsert(_connection, n)
  }

  /**
   * Saves a client as given, creating it when its id is new and overwriting every stored field
   * otherwise.
   */
  public override suspend fun putClient(value: Client): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfClient.upsert(_connection, value)
  }

  /**
   * Saves a service by id with the same create-or-overwrite behaviour. Lines already stored keep
   * their own copies of name, price and minutes.
   */
  public override suspend fun putService(value: Service): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfService.upsert(_connection, value)
  }

  /**
   * Saves an appointment by id. Its time slot is not checked here; conflicts() is the separate
   * query that reports overlaps.
   */
  public override suspend fun putAppointment(value: Appointment): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfAppointment.upsert(_connection, value)
  }

  /**
   * Saves the hours of one weekday, replacing any earlier row for that weekday number.
   */
  public override suspend fun putDay(value: WorkDay): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfWorkDay.upsert(_connection, value)
  }

  /**
   * Saves the override for one date string, replacing an existing row with the same text.
   */
  public override suspend fun putException(value: DayException): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfDayException.upsert(_connection, value)
  }

  /**
   * One-shot read of every client, archived ones included. There is no ORDER BY, so row order is
   * whatever SQLite returns; clients() is the sorted, observed version.
   */
  public override suspend fun allClients(): List<Client> {
    val _sql: String = "SELECT * FROM Client"
    // isReadOnly true and inTransaction false: the query runs as a plain read without opening a
    // write transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are looked up by name once per call, before any row is read. If the table
        // lacks one of these columns, getColumnIndexOrThrow throws and no list is built.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfPhoneKey: Int = getColumnIndexOrThrow(_stmt, "phoneKey")
        val _columnIndexOfMessenger: Int = getColumnIndexOrThrow(_stmt, "messenger")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _result: MutableList<Client> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one. An empty table
        // therefore yields an empty list, never null.
        while (_stmt.step()) {
          val _item: Client
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpPhoneKey: String
          _tmpPhoneKey = _stmt.getText(_columnIndexOfPhoneKey)
          val _tmpMessenger: String
          _tmpMessenger = _stmt.getText(_columnIndexOfMessenger)
          val _tmpBirthday: String
          _tmpBirthday = _stmt.getText(_columnIndexOfBirthday)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpArchived: Boolean
          val _tmp: Int
          // archived is read as a Long, narrowed to Int and compared with zero, so 1, 2 and -1 all
          // read as true.
          _tmp = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp != 0
          _item = Client(_tmpId,_tmpName,_tmpPhone,_tmpPhoneKey,_tmpMessenger,_tmpBirthday,_tmpNotes,_tmpArchived)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column read or an entity
        // constructor throws partway through the loop.
        _stmt.close()
      }
    }
  }

  /**
   * Unsorted one-shot list of every service. No filter on archived is applied, so callers see
   * archived services too.
   */
  public override suspend fun allServices(): List<Service> {
    val _sql: String = "SELECT * FROM Service"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _result: MutableList<Service> = mutableListOf()
        while (_stmt.step()) {
          val _item: Service
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpMinutes: Int
          // minutes is read as Long and narrowed with toInt, which keeps only the low 32 bits of a
          // value outside Int range.
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp != 0
          _item = Service(_tmpId,_tmpName,_tmpCategory,_tmpPrice,_tmpMinutes,_tmpArchived)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unordered one-shot list of the weekday rows. days() returns the same rows sorted by weekday
   * and keeps emitting after changes.
   */
  public override suspend fun allDays(): List<WorkDay> {
    val _sql: String = "SELECT * FROM WorkDay"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfWeekday: Int = getColumnIndexOrThrow(_stmt, "weekday")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfOpen: Int = getColumnIndexOrThrow(_stmt, "open")
        val _columnIndexOfClose: Int = getColumnIndexOrThrow(_stmt, "close")
        val _columnIndexOfBreakStart: Int = getColumnIndexOrThrow(_stmt, "breakStart")
        val _columnIndexOfBreakEnd: Int = getColumnIndexOrThrow(_stmt, "breakEnd")
        val _result: MutableList<WorkDay> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkDay
          val _tmpWeekday: Int
          // weekday comes back as an Int through toInt. It is the same number putDay and day() use
          // as the key.
          _tmpWeekday = _stmt.getLong(_columnIndexOfWeekday).toInt()
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpOpen: Int
          _tmpOpen = _stmt.getLong(_columnIndexOfOpen).toInt()
          val _tmpClose: Int
          _tmpClose = _stmt.getLong(_columnIndexOfClose).toInt()
          val _tmpBreakStart: Int
          _tmpBreakStart = _stmt.getLong(_columnIndexOfBreakStart).toInt()
          val _tmpBreakEnd: Int
          _tmpBreakEnd = _stmt.getLong(_columnIndexOfBreakEnd).toInt()
          _item = WorkDay(_tmpWeekday,_tmpEnabled,_tmpOpen,_tmpClose,_tmpBreakStart,_tmpBreakEnd)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unordered one-shot list of every date override. exceptions() gives the same rows sorted by
   * date text.
   */
  public override suspend fun allExceptions(): List<DayException> {
    val _sql: String = "SELECT * FROM DayException"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfOpen: Int = getColumnIndexOrThrow(_stmt, "open")
        val _columnIndexOfClose: Int = getColumnIndexOrThrow(_stmt, "close")
        val _columnIndexOfBreakStart: Int = getColumnIndexOrThrow(_stmt, "breakStart")
        val _columnIndexOfBreakEnd: Int = getColumnIndexOrThrow(_stmt, "breakEnd")
        val _result: MutableList<DayException> = mutableListOf()
        while (_stmt.step()) {
          val _item: DayException
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpOpen: Int
          _tmpOpen = _stmt.getLong(_columnIndexOfOpen).toInt()
          val _tmpClose: Int
          _tmpClose = _stmt.getLong(_columnIndexOfClose).toInt()
          val _tmpBreakStart: Int
          _tmpBreakStart = _stmt.getLong(_columnIndexOfBreakStart).toInt()
          val _tmpBreakEnd: Int
          _tmpBreakEnd = _stmt.getLong(_columnIndexOfBreakEnd).toInt()
          _item = DayException(_tmpDate,_tmpEnabled,_tmpOpen,_tmpClose,_tmpBreakStart,_tmpBreakEnd)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow that runs the sorted client query when collected and again each time Room invalidates
   * the Client table, emitting a fresh list every time.
   */
  public override fun clients(): Flow<List<Client>> {
    // COLLATE NOCASE folds only ASCII letters. 'anna' and 'Anna' compare equal, but upper- and
    // lower-case letters of other alphabets still sort apart.
    val _sql: String = "SELECT * FROM Client ORDER BY name COLLATE NOCASE"
    // The false argument means the query runs outside a transaction. The array names the one table
    // to watch, so writes to any other table do not trigger a new emission.
    return createFlow(db, false, arrayOf("Client")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfPhoneKey: Int = getColumnIndexOrThrow(_stmt, "phoneKey")
        val _columnIndexOfMessenger: Int = getColumnIndexOrThrow(_stmt, "messenger")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _result: MutableList<Client> = mutableListOf()
        while (_stmt.step()) {
          val _item: Client
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpPhoneKey: String
          _tmpPhoneKey = _stmt.getText(_columnIndexOfPhoneKey)
          val _tmpMessenger: String
          _tmpMessenger = _stmt.getText(_columnIndexOfMessenger)
          val _tmpBirthday: String
          _tmpBirthday = _stmt.getText(_columnIndexOfBirthday)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp != 0
          _item = Client(_tmpId,_tmpName,_tmpPhone,_tmpPhoneKey,_tmpMessenger,_tmpBirthday,_tmpNotes,_tmpArchived)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of services sorted case-insensitively by name that re-emits after every write to the
   * Service table, archived services included.
   */
  public override fun services(): Flow<List<Service>> {
    val _sql: String = "SELECT * FROM Service ORDER BY name COLLATE NOCASE"
    return createFlow(db, false, arrayOf("Service")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _result: MutableList<Service> = mutableListOf()
        while (_stmt.step()) {
          val _item: Service
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp != 0
          _item = Service(_tmpId,_tmpName,_tmpCategory,_tmpPrice,_tmpMinutes,_tmpArchived)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of every appointment sorted by start, watching only the Appointment table. A change
   * that touches only AppointmentService rows does not make this flow emit.
   */
  public override fun appointments(): Flow<List<Appointment>> {
    val _sql: String = "SELECT * FROM Appointment ORDER BY start"
    return createFlow(db, false, arrayOf("Appointment")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfBuffer: Int = getColumnIndexOrThrow(_stmt, "buffer")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: MutableList<Appointment> = mutableListOf()
        while (_stmt.step()) {
          val _item: Appointment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpStart: Long
          _tmpStart = _stmt.getLong(_columnIndexOfStart)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpBuffer: Int
          _tmpBuffer = _stmt.getLong(_columnIndexOfBuffer).toInt()
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          // completedAt is the one nullable column here. isNull is checked first because getLong
          // on a NULL returns 0, which would be indistinguishable from a real timestamp of zero.
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _item = Appointment(_tmpId,_tmpClientId,_tmpStart,_tmpMinutes,_tmpBuffer,_tmpPrice,_tmpStatus,_tmpNotes,_tmpRevision,_tmpCompletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of every appointment line in no defined order, re-emitted whenever AppointmentService
   * changes, for example after deleteLines or putLines.
   */
  public override fun lines(): Flow<List<AppointmentService>> {
    val _sql: String = "SELECT * FROM AppointmentService"
    return createFlow(db, false, arrayOf("AppointmentService")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _result: MutableList<AppointmentService> = mutableListOf()
        while (_stmt.step()) {
          val _item: AppointmentService
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          _item = AppointmentService(_tmpAppointmentId,_tmpServiceId,_tmpName,_tmpPrice,_tmpMinutes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of the weekday rows sorted by weekday number. A weekday that was never stored is simply
   * absent from the list, not reported as disabled.
   */
  public override fun days(): Flow<List<WorkDay>> {
    val _sql: String = "SELECT * FROM WorkDay ORDER BY weekday"
    return createFlow(db, false, arrayOf("WorkDay")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfWeekday: Int = getColumnIndexOrThrow(_stmt, "weekday")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfOpen: Int = getColumnIndexOrThrow(_stmt, "open")
        val _columnIndexOfClose: Int = getColumnIndexOrThrow(_stmt, "close")
        val _columnIndexOfBreakStart: Int = getColumnIndexOrThrow(_stmt, "breakStart")
        val _columnIndexOfBreakEnd: Int = getColumnIndexOrThrow(_stmt, "breakEnd")
        val _result: MutableList<WorkDay> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkDay
          val _tmpWeekday: Int
          _tmpWeekday = _stmt.getLong(_columnIndexOfWeekday).toInt()
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpOpen: Int
          _tmpOpen = _stmt.getLong(_columnIndexOfOpen).toInt()
          val _tmpClose: Int
          _tmpClose = _stmt.getLong(_columnIndexOfClose).toInt()
          val _tmpBreakStart: Int
          _tmpBreakStart = _stmt.getLong(_columnIndexOfBreakStart).toInt()
          val _tmpBreakEnd: Int
          _tmpBreakEnd = _stmt.getLong(_columnIndexOfBreakEnd).toInt()
          _item = WorkDay(_tmpWeekday,_tmpEnabled,_tmpOpen,_tmpClose,_tmpBreakStart,_tmpBreakEnd)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of date overrides that re-runs after any write to DayException.
   */
  public override fun exceptions(): Flow<List<DayException>> {
    // ORDER BY date sorts the text lexically. That matches calendar order only when every date
    // uses a fixed-width, most-significant-first form such as year, month and day with zero
    // padding.
    val _sql: String = "SELECT * FROM DayException ORDER BY date"
    return createFlow(db, false, arrayOf("DayException")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfOpen: Int = getColumnIndexOrThrow(_stmt, "open")
        val _columnIndexOfClose: Int = getColumnIndexOrThrow(_stmt, "close")
        val _columnIndexOfBreakStart: Int = getColumnIndexOrThrow(_stmt, "breakStart")
        val _columnIndexOfBreakEnd: Int = getColumnIndexOrThrow(_stmt, "breakEnd")
        val _result: MutableList<DayException> = mutableListOf()
        while (_stmt.step()) {
          val _item: DayException
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpOpen: Int
          _tmpOpen = _stmt.getLong(_columnIndexOfOpen).toInt()
          val _tmpClose: Int
          _tmpClose = _stmt.getLong(_columnIndexOfClose).toInt()
          val _tmpBreakStart: Int
          _tmpBreakStart = _stmt.getLong(_columnIndexOfBreakStart).toInt()
          val _tmpBreakEnd: Int
          _tmpBreakEnd = _stmt.getLong(_columnIndexOfBreakEnd).toInt()
          _item = DayException(_tmpDate,_tmpEnabled,_tmpOpen,_tmpClose,_tmpBreakStart,_tmpBreakEnd)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches one client by exact id. step() is called once, so the method returns the first
   * matching row, or null when no row matches.
   */
  public override suspend fun client(id: String): Client? {
    val _sql: String = "SELECT * FROM Client WHERE id=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as parameter 1 rather than pasted into the SQL, so quote characters in
        // an id cannot change the statement's meaning.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfPhoneKey: Int = getColumnIndexOrThrow(_stmt, "phoneKey")
        val _columnIndexOfMessenger: Int = getColumnIndexOrThrow(_stmt, "messenger")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        // A nullable result replaces the list used by the bulk readers. A false first step() means
        // no row matched.
        val _result: Client?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpPhoneKey: String
          _tmpPhoneKey = _stmt.getText(_columnIndexOfPhoneKey)
          val _tmpMessenger: String
          _tmpMessenger = _stmt.getText(_columnIndexOfMessenger)
          val _tmpBirthday: String
          _tmpBirthday = _stmt.getText(_columnIndexOfBirthday)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp != 0
          _result = Client(_tmpId,_tmpName,_tmpPhone,_tmpPhoneKey,_tmpMessenger,_tmpBirthday,_tmpNotes,_tmpArchived)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Single service by id, or null when absent. An archived service is still returned.
   */
  public override suspend fun service(id: String): Service? {
    val _sql: String = "SELECT * FROM Service WHERE id=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _result: Service?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp != 0
          _result = Service(_tmpId,_tmpName,_tmpCategory,_tmpPrice,_tmpMinutes,_tmpArchived)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Single appointment by id, with completedAt mapped from NULL to null in the same way as the
   * bulk readers.
   */
  public override suspend fun appointment(id: String): Appointment? {
    val _sql: String = "SELECT * FROM Appointment WHERE id=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfBuffer: Int = getColumnIndexOrThrow(_stmt, "buffer")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: Appointment?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpStart: Long
          _tmpStart = _stmt.getLong(_columnIndexOfStart)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpBuffer: Int
          _tmpBuffer = _stmt.getLong(_columnIndexOfBuffer).toInt()
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _result = Appointment(_tmpId,_tmpClientId,_tmpStart,_tmpMinutes,_tmpBuffer,_tmpPrice,_tmpStatus,_tmpNotes,_tmpRevision,_tmpCompletedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All lines of one appointment in no defined order. An unknown id yields an empty list rather
   * than null.
   */
  public override suspend fun linesFor(id: String): List<AppointmentService> {
    val _sql: String = "SELECT * FROM AppointmentService WHERE appointmentId=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _result: MutableList<AppointmentService> = mutableListOf()
        while (_stmt.step()) {
          val _item: AppointmentService
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          _item = AppointmentService(_tmpAppointmentId,_tmpServiceId,_tmpName,_tmpPrice,_tmpMinutes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the appointments whose occupied time overlaps the half-open range from start to end.
   * It skips the row whose id is passed, so an appointment being edited does not clash with
   * itself, and it skips rows in the two excluded statuses.
   */
  public override suspend fun conflicts(
    id: String,
    start: Long,
    end: Long,
  ): List<Appointment> {
    // Example: an existing row with start S, minutes 60 and buffer 15 occupies S to S + 75 * 60000
    // = S + 4,500,000. A range beginning at S + 4,500,000 fails the '>' test and is free. A range
    // ending at S fails start < end and is free. A range from S + 3,600,000 to S + 5,000,000
    // passes both tests and is returned. Only the stored row's buffer is added; the end passed in
    // is used as given.
    val _sql: String = "SELECT * FROM Appointment WHERE id != ? AND start < ? AND start + (minutes + buffer) * 60000 > ? AND status NOT IN ('Отменена','Неявка')"
    // A plain read with no transaction, so an appointment written right after this check is not
    // reflected in the returned list.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Parameter 2 is end and parameter 3 is start, matching the order in which the SQL text
        // uses them. Swapping these bind calls would test the wrong sides of the overlap.
        _argIndex = 2
        _stmt.bindLong(_argIndex, end)
        _argIndex = 3
        _stmt.bindLong(_argIndex, start)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfBuffer: Int = getColumnIndexOrThrow(_stmt, "buffer")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: MutableList<Appointment> = mutableListOf()
        while (_stmt.step()) {
          val _item: Appointment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpStart: Long
          _tmpStart = _stmt.getLong(_columnIndexOfStart)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpBuffer: Int
          _tmpBuffer = _stmt.getLong(_columnIndexOfBuffer).toInt()
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _item = Appointment(_tmpId,_tmpClientId,_tmpStart,_tmpMinutes,_tmpBuffer,_tmpPrice,_tmpStatus,_tmpNotes,_tmpRevision,_tmpCompletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one weekday row by its number. Null means no row was ever stored for that weekday,
   * which differs from a stored row with enabled false.
   */
  public override suspend fun day(weekday: Int): WorkDay? {
    val _sql: String = "SELECT * FROM WorkDay WHERE weekday=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, weekday.toLong())
        val _columnIndexOfWeekday: Int = getColumnIndexOrThrow(_stmt, "weekday")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfOpen: Int = getColumnIndexOrThrow(_stmt, "open")
        val _columnIndexOfClose: Int = getColumnIndexOrThrow(_stmt, "close")
        val _columnIndexOfBreakStart: Int = getColumnIndexOrThrow(_stmt, "breakStart")
        val _columnIndexOfBreakEnd: Int = getColumnIndexOrThrow(_stmt, "breakEnd")
        val _result: WorkDay?
        if (_stmt.step()) {
          val _tmpWeekday: Int
          _tmpWeekday = _stmt.getLong(_columnIndexOfWeekday).toInt()
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpOpen: Int
          _tmpOpen = _stmt.getLong(_columnIndexOfOpen).toInt()
          val _tmpClose: Int
          _tmpClose = _stmt.getLong(_columnIndexOfClose).toInt()
          val _tmpBreakStart: Int
          _tmpBreakStart = _stmt.getLong(_columnIndexOfBreakStart).toInt()
          val _tmpBreakEnd: Int
          _tmpBreakEnd = _stmt.getLong(_columnIndexOfBreakEnd).toInt()
          _result = WorkDay(_tmpWeekday,_tmpEnabled,_tmpOpen,_tmpClose,_tmpBreakStart,_tmpBreakEnd)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exact-text date lookup. Returns null when the date has no override row, so the caller falls
   * back on whatever it uses for ordinary days.
   */
  public override suspend fun exception(date: String): DayException? {
    val _sql: String = "SELECT * FROM DayException WHERE date=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfOpen: Int = getColumnIndexOrThrow(_stmt, "open")
        val _columnIndexOfClose: Int = getColumnIndexOrThrow(_stmt, "close")
        val _columnIndexOfBreakStart: Int = getColumnIndexOrThrow(_stmt, "breakStart")
        val _columnIndexOfBreakEnd: Int = getColumnIndexOrThrow(_stmt, "breakEnd")
        val _result: DayException?
        if (_stmt.step()) {
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpOpen: Int
          _tmpOpen = _stmt.getLong(_columnIndexOfOpen).toInt()
          val _tmpClose: Int
          _tmpClose = _stmt.getLong(_columnIndexOfClose).toInt()
          val _tmpBreakStart: Int
          _tmpBreakStart = _stmt.getLong(_columnIndexOfBreakStart).toInt()
          val _tmpBreakEnd: Int
          _tmpBreakEnd = _stmt.getLong(_columnIndexOfBreakEnd).toInt()
          _result = DayException(_tmpDate,_tmpEnabled,_tmpOpen,_tmpClose,_tmpBreakStart,_tmpBreakEnd)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of appointments(), with the same ORDER BY start. Rows with equal start come
   * back in no defined order.
   */
  public override suspend fun allAppointments(): List<Appointment> {
    val _sql: String = "SELECT * FROM Appointment ORDER BY start"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfBuffer: Int = getColumnIndexOrThrow(_stmt, "buffer")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: MutableList<Appointment> = mutableListOf()
        while (_stmt.step()) {
          val _item: Appointment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpStart: Long
          _tmpStart = _stmt.getLong(_columnIndexOfStart)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpBuffer: Int
          _tmpBuffer = _stmt.getLong(_columnIndexOfBuffer).toInt()
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _item = Appointment(_tmpId,_tmpClientId,_tmpStart,_tmpMinutes,_tmpBuffer,_tmpPrice,_tmpStatus,_tmpNotes,_tmpRevision,_tmpCompletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every appointment line across all appointments, unsorted, as a single list.
   */
  public override suspend fun allLines(): List<AppointmentService> {
    val _sql: String = "SELECT * FROM AppointmentService"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _result: MutableList<AppointmentService> = mutableListOf()
        while (_stmt.step()) {
          val _item: AppointmentService
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          _item = AppointmentService(_tmpAppointmentId,_tmpServiceId,_tmpName,_tmpPrice,_tmpMinutes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists payments newest first by occurredAt and then by id ascending, so payments with the same
   * time keep a stable order from call to call.
   */
  public override suspend fun allPayments(): List<Payment> {
    // The id tie-breaker sorts ids as strings, so 'p10' comes before 'p9' when the two share a
    // timestamp.
    val _sql: String = "SELECT * FROM Payment ORDER BY occurredAt DESC, id"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfPurpose: Int = getColumnIndexOrThrow(_stmt, "purpose")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfRefundOf: Int = getColumnIndexOrThrow(_stmt, "refundOf")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<Payment> = mutableListOf()
        while (_stmt.step()) {
          val _item: Payment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpPurpose: String
          _tmpPurpose = _stmt.getText(_columnIndexOfPurpose)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          // refundOf is NULL for ordinary payments and holds a payment id for refunds. It is read
          // with isNull first so the null survives into the Payment object.
          val _tmpRefundOf: String?
          if (_stmt.isNull(_columnIndexOfRefundOf)) {
            _tmpRefundOf = null
          } else {
            _tmpRefundOf = _stmt.getText(_columnIndexOfRefundOf)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _item = Payment(_tmpId,_tmpAppointmentId,_tmpAmount,_tmpKind,_tmpPurpose,_tmpMethod,_tmpOccurredAt,_tmpRefundOf,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every expense, voided ones included, newest first with id breaking ties. voidedAt is
   * returned so callers can tell live and voided entries apart.
   */
  public override suspend fun allExpenses(): List<Expense> {
    val _sql: String = "SELECT * FROM Expense ORDER BY occurredAt DESC, id"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfVoidedAt: Int = getColumnIndexOrThrow(_stmt, "voidedAt")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _result: MutableList<Expense> = mutableListOf()
        while (_stmt.step()) {
          val _item: Expense
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          // A NULL voidedAt becomes null, meaning the expense has not been voided. voidReason is
          // read as text either way.
          val _tmpVoidedAt: Long?
          if (_stmt.isNull(_columnIndexOfVoidedAt)) {
            _tmpVoidedAt = null
          } else {
            _tmpVoidedAt = _stmt.getLong(_columnIndexOfVoidedAt)
          }
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          _item = Expense(_tmpId,_tmpCategory,_tmpAmount,_tmpMethod,_tmpOccurredAt,_tmpNotes,_tmpVoidedAt,_tmpVoidReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of payments in the same newest-first order as allPayments, re-emitted after each write
   * to the Payment table.
   */
  public override fun payments(): Flow<List<Payment>> {
    val _sql: String = "SELECT * FROM Payment ORDER BY occurredAt DESC, id"
    return createFlow(db, false, arrayOf("Payment")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfPurpose: Int = getColumnIndexOrThrow(_stmt, "purpose")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfRefundOf: Int = getColumnIndexOrThrow(_stmt, "refundOf")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<Payment> = mutableListOf()
        while (_stmt.step()) {
          val _item: Payment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpPurpose: String
          _tmpPurpose = _stmt.getText(_columnIndexOfPurpose)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpRefundOf: String?
          if (_stmt.isNull(_columnIndexOfRefundOf)) {
            _tmpRefundOf = null
          } else {
            _tmpRefundOf = _stmt.getText(_columnIndexOfRefundOf)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _item = Payment(_tmpId,_tmpAppointmentId,_tmpAmount,_tmpKind,_tmpPurpose,_tmpMethod,_tmpOccurredAt,_tmpRefundOf,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of expenses in newest-first order. voidExpense changes Expense, so voiding an entry
   * makes this flow emit a new list.
   */
  public override fun expenses(): Flow<List<Expense>> {
    val _sql: String = "SELECT * FROM Expense ORDER BY occurredAt DESC, id"
    return createFlow(db, false, arrayOf("Expense")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfVoidedAt: Int = getColumnIndexOrThrow(_stmt, "voidedAt")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _result: MutableList<Expense> = mutableListOf()
        while (_stmt.step()) {
          val _item: Expense
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpVoidedAt: Long?
          if (_stmt.isNull(_columnIndexOfVoidedAt)) {
            _tmpVoidedAt = null
          } else {
            _tmpVoidedAt = _stmt.getLong(_columnIndexOfVoidedAt)
          }
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          _item = Expense(_tmpId,_tmpCategory,_tmpAmount,_tmpMethod,_tmpOccurredAt,_tmpNotes,_tmpVoidedAt,_tmpVoidReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Single payment by id, or null. Refund rows are payments too and are found the same way.
   */
  public override suspend fun payment(id: String): Payment? {
    val _sql: String = "SELECT * FROM Payment WHERE id=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfPurpose: Int = getColumnIndexOrThrow(_stmt, "purpose")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfRefundOf: Int = getColumnIndexOrThrow(_stmt, "refundOf")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: Payment?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpPurpose: String
          _tmpPurpose = _stmt.getText(_columnIndexOfPurpose)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpRefundOf: String?
          if (_stmt.isNull(_columnIndexOfRefundOf)) {
            _tmpRefundOf = null
          } else {
            _tmpRefundOf = _stmt.getText(_columnIndexOfRefundOf)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _result = Payment(_tmpId,_tmpAppointmentId,_tmpAmount,_tmpKind,_tmpPurpose,_tmpMethod,_tmpOccurredAt,_tmpRefundOf,_tmpNotes)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Single expense by id, voided or not, or null when the id is unknown.
   */
  public override suspend fun expense(id: String): Expense? {
    val _sql: String = "SELECT * FROM Expense WHERE id=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfVoidedAt: Int = getColumnIndexOrThrow(_stmt, "voidedAt")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _result: Expense?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpVoidedAt: Long?
          if (_stmt.isNull(_columnIndexOfVoidedAt)) {
            _tmpVoidedAt = null
          } else {
            _tmpVoidedAt = _stmt.getLong(_columnIndexOfVoidedAt)
          }
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          _result = Expense(_tmpId,_tmpCategory,_tmpAmount,_tmpMethod,_tmpOccurredAt,_tmpNotes,_tmpVoidedAt,_tmpVoidReason)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every payment row whose appointmentId matches, refunds included when they carry the same
   * appointmentId, in no defined order.
   */
  public override suspend fun paymentsFor(id: String): List<Payment> {
    val _sql: String = "SELECT * FROM Payment WHERE appointmentId=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfPurpose: Int = getColumnIndexOrThrow(_stmt, "purpose")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfRefundOf: Int = getColumnIndexOrThrow(_stmt, "refundOf")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<Payment> = mutableListOf()
        while (_stmt.step()) {
          val _item: Payment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpPurpose: String
          _tmpPurpose = _stmt.getText(_columnIndexOfPurpose)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpRefundOf: String?
          if (_stmt.isNull(_columnIndexOfRefundOf)) {
            _tmpRefundOf = null
          } else {
            _tmpRefundOf = _stmt.getText(_columnIndexOfRefundOf)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _item = Payment(_tmpId,_tmpAppointmentId,_tmpAmount,_tmpKind,_tmpPurpose,_tmpMethod,_tmpOccurredAt,_tmpRefundOf,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Payments whose refundOf equals the given payment id. Payments stored with NULL refundOf never
   * match, because comparing NULL with '=' is never true.
   */
  public override suspend fun refundsFor(id: String): List<Payment> {
    // Matching is exact text on refundOf, so a refund shows up here only under the id it was
    // written with.
    val _sql: String = "SELECT * FROM Payment WHERE refundOf=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfPurpose: Int = getColumnIndexOrThrow(_stmt, "purpose")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfRefundOf: Int = getColumnIndexOrThrow(_stmt, "refundOf")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<Payment> = mutableListOf()
        while (_stmt.step()) {
          val _item: Payment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpPurpose: String
          _tmpPurpose = _stmt.getText(_columnIndexOfPurpose)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpRefundOf: String?
          if (_stmt.isNull(_columnIndexOfRefundOf)) {
            _tmpRefundOf = null
          } else {
            _tmpRefundOf = _stmt.getText(_columnIndexOfRefundOf)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _item = Payment(_tmpId,_tmpAppointmentId,_tmpAmount,_tmpKind,_tmpPurpose,_tmpMethod,_tmpOccurredAt,_tmpRefundOf,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of materials sorted by name with SQLite's default binary collation, so 'Brush' comes
   * before 'acetone', unlike the NOCASE sort used for clients and services.
   */
  public override fun materials(): Flow<List<Material>> {
    // Archived materials are not filtered out, so the list includes every stored material.
    val _sql: String = "SELECT * FROM Material ORDER BY name"
    return createFlow(db, false, arrayOf("Material")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfMinimum: Int = getColumnIndexOrThrow(_stmt, "minimum")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<Material> = mutableListOf()
        while (_stmt.step()) {
          val _item: Material
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpMinimum: Long
          _tmpMinimum = _stmt.getLong(_columnIndexOfMinimum)
          val _tmpArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp != 0
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          _item = Material(_tmpId,_tmpName,_tmpCategory,_tmpUnit,_tmpMinimum,_tmpArchived,_tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of every norm, unsorted, re-emitted when ConsumptionNorm changes through putNorm or
   * removeNorm.
   */
  public override fun norms(): Flow<List<ConsumptionNorm>> {
    val _sql: String = "SELECT * FROM ConsumptionNorm"
    return createFlow(db, false, arrayOf("ConsumptionNorm")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _result: MutableList<ConsumptionNorm> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConsumptionNorm
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpMaterialId: String
          _tmpMaterialId = _stmt.getText(_columnIndexOfMaterialId)
          val _tmpQuantity: Long
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity)
          _item = ConsumptionNorm(_tmpServiceId,_tmpMaterialId,_tmpQuantity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of every stock movement, newest first with id breaking ties, including reversal rows
   * and rows outside any batch.
   */
  public override fun movements(): Flow<List<StockMovement>> {
    val _sql: String = "SELECT * FROM StockMovement ORDER BY occurredAt DESC, id"
    return createFlow(db, false, arrayOf("StockMovement")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfReversalOf: Int = getColumnIndexOrThrow(_stmt, "reversalOf")
        val _columnIndexOfExpenseId: Int = getColumnIndexOrThrow(_stmt, "expenseId")
        val _columnIndexOfRequestHash: Int = getColumnIndexOrThrow(_stmt, "requestHash")
        val _result: MutableList<StockMovement> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMovement
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMaterialId: String
          _tmpMaterialId = _stmt.getText(_columnIndexOfMaterialId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpQuantity: Long
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity)
          val _tmpValue: Long
          _tmpValue = _stmt.getLong(_columnIndexOfValue)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          // The three optional links are each checked with isNull before reading, so a NULL column
          // gives null rather than an empty string.
          val _tmpBatchId: String?
          if (_stmt.isNull(_columnIndexOfBatchId)) {
            _tmpBatchId = null
          } else {
            _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          }
          val _tmpReversalOf: String?
          if (_stmt.isNull(_columnIndexOfReversalOf)) {
            _tmpReversalOf = null
          } else {
            _tmpReversalOf = _stmt.getText(_columnIndexOfReversalOf)
          }
          val _tmpExpenseId: String?
          if (_stmt.isNull(_columnIndexOfExpenseId)) {
            _tmpExpenseId = null
          } else {
            _tmpExpenseId = _stmt.getText(_columnIndexOfExpenseId)
          }
          val _tmpRequestHash: String
          _tmpRequestHash = _stmt.getText(_columnIndexOfRequestHash)
          _item = StockMovement(_tmpId,_tmpMaterialId,_tmpKind,_tmpQuantity,_tmpValue,_tmpOccurredAt,_tmpNotes,_tmpBatchId,_tmpReversalOf,_tmpExpenseId,_tmpRequestHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of every batch, reversed ones included, in no defined order.
   */
  public override fun batches(): Flow<List<StockBatch>> {
    val _sql: String = "SELECT * FROM StockBatch"
    return createFlow(db, false, arrayOf("StockBatch")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfCycle: Int = getColumnIndexOrThrow(_stmt, "cycle")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfReversedAt: Int = getColumnIndexOrThrow(_stmt, "reversedAt")
        val _result: MutableList<StockBatch> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockBatch
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpCycle: Int
          _tmpCycle = _stmt.getLong(_columnIndexOfCycle).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpReversedAt: Long?
          if (_stmt.isNull(_columnIndexOfReversedAt)) {
            _tmpReversedAt = null
          } else {
            _tmpReversedAt = _stmt.getLong(_columnIndexOfReversedAt)
          }
          _item = StockBatch(_tmpId,_tmpAppointmentId,_tmpCycle,_tmpCreatedAt,_tmpReversedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot list of materials in the same binary name order as materials().
   */
  public override suspend fun allMaterials(): List<Material> {
    val _sql: String = "SELECT * FROM Material ORDER BY name"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfMinimum: Int = getColumnIndexOrThrow(_stmt, "minimum")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<Material> = mutableListOf()
        while (_stmt.step()) {
          val _item: Material
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpMinimum: Long
          _tmpMinimum = _stmt.getLong(_columnIndexOfMinimum)
          val _tmpArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp != 0
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          _item = Material(_tmpId,_tmpName,_tmpCategory,_tmpUnit,_tmpMinimum,_tmpArchived,_tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot list of every norm, unsorted.
   */
  public override suspend fun allNorms(): List<ConsumptionNorm> {
    val _sql: String = "SELECT * FROM ConsumptionNorm"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _result: MutableList<ConsumptionNorm> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConsumptionNorm
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpMaterialId: String
          _tmpMaterialId = _stmt.getText(_columnIndexOfMaterialId)
          val _tmpQuantity: Long
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity)
          _item = ConsumptionNorm(_tmpServiceId,_tmpMaterialId,_tmpQuantity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot list of every movement, newest first, mapped field for field like movements().
   */
  public override suspend fun allMovements(): List<StockMovement> {
    val _sql: String = "SELECT * FROM StockMovement ORDER BY occurredAt DESC, id"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfReversalOf: Int = getColumnIndexOrThrow(_stmt, "reversalOf")
        val _columnIndexOfExpenseId: Int = getColumnIndexOrThrow(_stmt, "expenseId")
        val _columnIndexOfRequestHash: Int = getColumnIndexOrThrow(_stmt, "requestHash")
        val _result: MutableList<StockMovement> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMovement
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMaterialId: String
          _tmpMaterialId = _stmt.getText(_columnIndexOfMaterialId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpQuantity: Long
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity)
          val _tmpValue: Long
          _tmpValue = _stmt.getLong(_columnIndexOfValue)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpBatchId: String?
          if (_stmt.isNull(_columnIndexOfBatchId)) {
            _tmpBatchId = null
          } else {
            _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          }
          val _tmpReversalOf: String?
          if (_stmt.isNull(_columnIndexOfReversalOf)) {
            _tmpReversalOf = null
          } else {
            _tmpReversalOf = _stmt.getText(_columnIndexOfReversalOf)
          }
          val _tmpExpenseId: String?
          if (_stmt.isNull(_columnIndexOfExpenseId)) {
            _tmpExpenseId = null
          } else {
            _tmpExpenseId = _stmt.getText(_columnIndexOfExpenseId)
          }
          val _tmpRequestHash: String
          _tmpRequestHash = _stmt.getText(_columnIndexOfRequestHash)
          _item = StockMovement(_tmpId,_tmpMaterialId,_tmpKind,_tmpQuantity,_tmpValue,_tmpOccurredAt,_tmpNotes,_tmpBatchId,_tmpReversalOf,_tmpExpenseId,_tmpRequestHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot list of every batch, active and reversed alike.
   */
  public override suspend fun allBatches(): List<StockBatch> {
    val _sql: String = "SELECT * FROM StockBatch"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfCycle: Int = getColumnIndexOrThrow(_stmt, "cycle")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfReversedAt: Int = getColumnIndexOrThrow(_stmt, "reversedAt")
        val _result: MutableList<StockBatch> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockBatch
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpCycle: Int
          _tmpCycle = _stmt.getLong(_columnIndexOfCycle).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpReversedAt: Long?
          if (_stmt.isNull(_columnIndexOfReversedAt)) {
            _tmpReversedAt = null
          } else {
            _tmpReversedAt = _stmt.getLong(_columnIndexOfReversedAt)
          }
          _item = StockBatch(_tmpId,_tmpAppointmentId,_tmpCycle,_tmpCreatedAt,_tmpReversedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Single material by id, with its stored revision, or null.
   */
  public override suspend fun material(id: String): Material? {
    val _sql: String = "SELECT * FROM Material WHERE id=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfMinimum: Int = getColumnIndexOrThrow(_stmt, "minimum")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: Material?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpMinimum: Long
          _tmpMinimum = _stmt.getLong(_columnIndexOfMinimum)
          val _tmpArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp != 0
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          _result = Material(_tmpId,_tmpName,_tmpCategory,_tmpUnit,_tmpMinimum,_tmpArchived,_tmpRevision)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Single movement by id, or null. A reversal and the movement it reverses are separate rows,
   * each found under its own id.
   */
  public override suspend fun movement(id: String): StockMovement? {
    val _sql: String = "SELECT * FROM StockMovement WHERE id=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfReversalOf: Int = getColumnIndexOrThrow(_stmt, "reversalOf")
        val _columnIndexOfExpenseId: Int = getColumnIndexOrThrow(_stmt, "expenseId")
        val _columnIndexOfRequestHash: Int = getColumnIndexOrThrow(_stmt, "requestHash")
        val _result: StockMovement?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMaterialId: String
          _tmpMaterialId = _stmt.getText(_columnIndexOfMaterialId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpQuantity: Long
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity)
          val _tmpValue: Long
          _tmpValue = _stmt.getLong(_columnIndexOfValue)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpBatchId: String?
          if (_stmt.isNull(_columnIndexOfBatchId)) {
            _tmpBatchId = null
          } else {
            _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          }
          val _tmpReversalOf: String?
          if (_stmt.isNull(_columnIndexOfReversalOf)) {
            _tmpReversalOf = null
          } else {
            _tmpReversalOf = _stmt.getText(_columnIndexOfReversalOf)
          }
          val _tmpExpenseId: String?
          if (_stmt.isNull(_columnIndexOfExpenseId)) {
            _tmpExpenseId = null
          } else {
            _tmpExpenseId = _stmt.getText(_columnIndexOfExpenseId)
          }
          val _tmpRequestHash: String
          _tmpRequestHash = _stmt.getText(_columnIndexOfRequestHash)
          _result = StockMovement(_tmpId,_tmpMaterialId,_tmpKind,_tmpQuantity,_tmpValue,_tmpOccurredAt,_tmpNotes,_tmpBatchId,_tmpReversalOf,_tmpExpenseId,_tmpRequestHash)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every movement of one material, originals and reversals alike, in no defined order. Any total
   * over these rows, such as summing quantity, is left to the caller.
   */
  public override suspend fun movementsFor(id: String): List<StockMovement> {
    val _sql: String = "SELECT * FROM StockMovement WHERE materialId=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfReversalOf: Int = getColumnIndexOrThrow(_stmt, "reversalOf")
        val _columnIndexOfExpenseId: Int = getColumnIndexOrThrow(_stmt, "expenseId")
        val _columnIndexOfRequestHash: Int = getColumnIndexOrThrow(_stmt, "requestHash")
        val _result: MutableList<StockMovement> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMovement
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMaterialId: String
          _tmpMaterialId = _stmt.getText(_columnIndexOfMaterialId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpQuantity: Long
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity)
          val _tmpValue: Long
          _tmpValue = _stmt.getLong(_columnIndexOfValue)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpBatchId: String?
          if (_stmt.isNull(_columnIndexOfBatchId)) {
            _tmpBatchId = null
          } else {
            _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          }
          val _tmpReversalOf: String?
          if (_stmt.isNull(_columnIndexOfReversalOf)) {
            _tmpReversalOf = null
          } else {
            _tmpReversalOf = _stmt.getText(_columnIndexOfReversalOf)
          }
          val _tmpExpenseId: String?
          if (_stmt.isNull(_columnIndexOfExpenseId)) {
            _tmpExpenseId = null
          } else {
            _tmpExpenseId = _stmt.getText(_columnIndexOfExpenseId)
          }
          val _tmpRequestHash: String
          _tmpRequestHash = _stmt.getText(_columnIndexOfRequestHash)
          _item = StockMovement(_tmpId,_tmpMaterialId,_tmpKind,_tmpQuantity,_tmpValue,_tmpOccurredAt,_tmpNotes,_tmpBatchId,_tmpReversalOf,_tmpExpenseId,_tmpRequestHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds the SQL at call time because the IN list grows with ids. Two ids give '... serviceId IN
   * (?,?)', with the first id bound to 1 and the second to 2.
   */
  public override suspend fun normsFor(ids: List<String>): List<ConsumptionNorm> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM ConsumptionNorm WHERE serviceId IN (")
    val _inputSize: Int = ids.size
    // An empty list writes no placeholders, giving 'IN ()', which SQLite accepts and which matches
    // no rows. A very long list can exceed SQLite's limit on host parameters and fail when the
    // statement is prepared.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order starting at 1. A repeated id binds twice, but each matching
        // row still comes back once, because IN only tests membership.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _result: MutableList<ConsumptionNorm> = mutableListOf()
        while (_stmt.step()) {
          // The row variable is named _item_1 because _item is already the loop variable over ids
          // in this scope.
          val _item_1: ConsumptionNorm
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpMaterialId: String
          _tmpMaterialId = _stmt.getText(_columnIndexOfMaterialId)
          val _tmpQuantity: Long
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity)
          _item_1 = ConsumptionNorm(_tmpServiceId,_tmpMaterialId,_tmpQuantity)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every norm that uses one material, across all services, in no defined order.
   */
  public override suspend fun materialNorms(id: String): List<ConsumptionNorm> {
    val _sql: String = "SELECT * FROM ConsumptionNorm WHERE materialId=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _result: MutableList<ConsumptionNorm> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConsumptionNorm
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpMaterialId: String
          _tmpMaterialId = _stmt.getText(_columnIndexOfMaterialId)
          val _tmpQuantity: Long
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity)
          _item = ConsumptionNorm(_tmpServiceId,_tmpMaterialId,_tmpQuantity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the appointment's batch whose reversedAt is NULL, or null when every batch is reversed
   * or none exists.
   */
  public override suspend fun activeBatch(id: String): StockBatch? {
    // There is no ORDER BY and no LIMIT. If one appointment ever had several unreversed batches,
    // only the first row SQLite returns would come back, and which one that is is not defined.
    val _sql: String = "SELECT * FROM StockBatch WHERE appointmentId=? AND reversedAt IS NULL"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfCycle: Int = getColumnIndexOrThrow(_stmt, "cycle")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfReversedAt: Int = getColumnIndexOrThrow(_stmt, "reversedAt")
        val _result: StockBatch?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpCycle: Int
          _tmpCycle = _stmt.getLong(_columnIndexOfCycle).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpReversedAt: Long?
          if (_stmt.isNull(_columnIndexOfReversedAt)) {
            _tmpReversedAt = null
          } else {
            _tmpReversedAt = _stmt.getLong(_columnIndexOfReversedAt)
          }
          _result = StockBatch(_tmpId,_tmpAppointmentId,_tmpCycle,_tmpCreatedAt,_tmpReversedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Works out the cycle number for a new batch of an appointment from the batches already stored
   * for it.
   */
  public override suspend fun nextCycle(id: String): Int {
    // MAX also counts reversed batches, so numbers are never reused. No batches gives
    // COALESCE(NULL, 0) + 1 = 1; stored cycles 1 and 2 give 3.
    val _sql: String = "SELECT COALESCE(MAX(cycle),0)+1 FROM StockBatch WHERE appointmentId=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: Int
        // An aggregate without GROUP BY always yields exactly one row, so the else branch
        // returning 0 is reached only if step() finds no row at all.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is read by position because the expression has no alias that could be looked
          // up by name.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the original movements of one batch, leaving out the rows that record a reversal of
   * another movement.
   */
  public override suspend fun batchMovements(id: String): List<StockMovement> {
    // Both conditions must hold: a row with the right batchId but a non-null reversalOf is
    // excluded, and so is a row with no batch.
    val _sql: String = "SELECT * FROM StockMovement WHERE batchId=? AND reversalOf IS NULL"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfReversalOf: Int = getColumnIndexOrThrow(_stmt, "reversalOf")
        val _columnIndexOfExpenseId: Int = getColumnIndexOrThrow(_stmt, "expenseId")
        val _columnIndexOfRequestHash: Int = getColumnIndexOrThrow(_stmt, "requestHash")
        val _result: MutableList<StockMovement> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMovement
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMaterialId: String
          _tmpMaterialId = _stmt.getText(_columnIndexOfMaterialId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpQuantity: Long
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity)
          val _tmpValue: Long
          _tmpValue = _stmt.getLong(_columnIndexOfValue)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpBatchId: String?
          if (_stmt.isNull(_columnIndexOfBatchId)) {
            _tmpBatchId = null
          } else {
            _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          }
          val _tmpReversalOf: String?
          if (_stmt.isNull(_columnIndexOfReversalOf)) {
            _tmpReversalOf = null
          } else {
            _tmpReversalOf = _stmt.getText(_columnIndexOfReversalOf)
          }
          val _tmpExpenseId: String?
          if (_stmt.isNull(_columnIndexOfExpenseId)) {
            _tmpExpenseId = null
          } else {
            _tmpExpenseId = _stmt.getText(_columnIndexOfExpenseId)
          }
          val _tmpRequestHash: String
          _tmpRequestHash = _stmt.getText(_columnIndexOfRequestHash)
          _item = StockMovement(_tmpId,_tmpMaterialId,_tmpKind,_tmpQuantity,_tmpValue,_tmpOccurredAt,_tmpNotes,_tmpBatchId,_tmpReversalOf,_tmpExpenseId,_tmpRequestHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks an expense void once. Because of the IS NULL guard, a second call or a call with an
   * unknown id updates nothing. No row count is returned, so the caller cannot tell those cases
   * from a successful void.
   */
  public override suspend fun voidExpense(
    id: String,
    time: Long,
    reason: String,
  ) {
    // Only voidedAt and voidReason change; amount, category and the other fields stay as first
    // inserted.
    val _sql: String = "UPDATE Expense SET voidedAt=?, voidReason=? WHERE id=? AND voidedAt IS NULL"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding order is time, reason, id, matching the placeholders for voidedAt, voidReason
        // and the WHERE id.
        _stmt.bindLong(_argIndex, time)
        _argIndex = 2
        _stmt.bindText(_argIndex, reason)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        // A single step() executes the UPDATE. It produces no rows, and its result is not
        // examined.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the norm for one service and material pair. A missing pair deletes nothing and raises
   * no error.
   */
  public override suspend fun removeNorm(service: String, material: String) {
    val _sql: String = "DELETE FROM ConsumptionNorm WHERE serviceId=? AND materialId=?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, service)
        _argIndex = 2
        _stmt.bindText(_argIndex, material)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets reversedAt on a batch once. After the first call activeBatch no longer returns it, and a
   * repeat call keeps the first timestamp because the IS NULL guard matches nothing.
   */
  public override suspend fun reverseBatch(id: String, now: Long) {
    // Only the batch row changes here; its movements keep their batchId, and any reversal
    // movements are written separately through addMovement.
    val _sql: String = "UPDATE StockBatch SET reversedAt=? WHERE id=? AND reversedAt IS NULL"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, now)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all lines of an appointment in its own transaction. It commits separately from a
   * following putLines call, so replacing the lines is a single all-or-nothing step only when both
   * calls run inside one outer transaction.
   */
  public override suspend fun deleteLines(id: String) {
    val _sql: String = "DELETE FROM AppointmentService WHERE appointmentId=?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the override for one exact date string. A date with no row deletes nothing.
   */
  public override suspend fun deleteException(date: String) {
    val _sql: String = "DELETE FROM DayException WHERE date=?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports the type converter classes this DAO needs. The list is empty because every column maps
   * directly to a String, Long, Int or Boolean binding.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
