/*
 * Implements ContinuityDao on top of a RoomDatabase. It stores work photos, reminder receipts,
 * per-client follow-ups and a single preferences row. Writes go through insert and upsert adapters
 * built once in init, or through prepared DELETE statements. Each write runs inside
 * performSuspending with a writable connection and a transaction. One-shot reads run read-only
 * without a transaction. Observable reads use createFlow, which re-runs the query after writes to
 * the named table. Every read prepares a statement, resolves column indexes, maps rows to objects
 * and closes the statement in a finally block.
 */
package ru.garreza.cabinet.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Every method shares the database handle and the four adapters, which are created once in init
 * and reused on every call, so their SQL text and bind order are fixed for the life of the object.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class ContinuityDao_Impl(
  __db: RoomDatabase,
) : ContinuityDao {
  /**
   * Passed to every performSuspending and createFlow call, which take connections from it.
   */
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR ABORT, so adding a photo whose key already exists fails the statement with a
   * constraint error instead of replacing the stored row; add lets that exception reach its
   * caller.
   */
  private val __insertAdapterOfWorkPhoto: EntityInsertAdapter<WorkPhoto>

  /**
   * Uses INSERT OR IGNORE, so a receipt that breaks a uniqueness constraint is skipped silently
   * rather than throwing; mark relies on this to record each receipt at most once.
   */
  private val __insertAdapterOfReminderReceipt: EntityInsertAdapter<ReminderReceipt>

  /**
   * The upsert first runs the plain INSERT, and when that fails on a unique constraint it runs the
   * UPDATE on the same entity instead.
   */
  private val __upsertAdapterOfClientFollowUp: EntityUpsertAdapter<ClientFollowUp>

  private val __upsertAdapterOfCabinetPreferences: EntityUpsertAdapter<CabinetPreferences>
  init {
    this.__db = __db
    this.__insertAdapterOfWorkPhoto = object : EntityInsertAdapter<WorkPhoto>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `WorkPhoto` (`id`,`clientId`,`caption`,`createdAt`,`image`,`consentAt`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WorkPhoto) {
        // Bind positions start at 1 and must follow the column order in the INSERT text above;
        // swapping two binds would store values in the wrong columns without any error.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.clientId)
        statement.bindText(3, entity.caption)
        statement.bindLong(4, entity.createdAt)
        statement.bindBlob(5, entity.image)
        statement.bindLong(6, entity.consentAt)
      }
    }
    this.__insertAdapterOfReminderReceipt = object : EntityInsertAdapter<ReminderReceipt>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `ReminderReceipt` (`token`,`appointmentId`,`start`,`kind`,`createdAt`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReminderReceipt) {
        statement.bindText(1, entity.token)
        statement.bindText(2, entity.appointmentId)
        statement.bindLong(3, entity.start)
        statement.bindText(4, entity.kind)
        statement.bindLong(5, entity.createdAt)
      }
    }
    this.__upsertAdapterOfClientFollowUp = EntityUpsertAdapter<ClientFollowUp>(object :
        EntityInsertAdapter<ClientFollowUp>() {
      // Plain INSERT with the default ABORT conflict rule, so a clash on the key throws; the
      // upsert adapter catches that case and falls back to the UPDATE below.
      protected override fun createQuery(): String = "INSERT INTO `ClientFollowUp` (`clientId`,`date`,`sentAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClientFollowUp) {
        statement.bindText(1, entity.clientId)
        statement.bindText(2, entity.date)
        // sentAt is nullable, so a null is bound as SQL NULL instead of calling bindLong.
        val _tmpSentAt: Long? = entity.sentAt
        if (_tmpSentAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpSentAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<ClientFollowUp>() {
      // The row to change is found by clientId. Its fourth placeholder repeats the key for the
      // WHERE clause, after the three SET values.
      protected override fun createQuery(): String = "UPDATE `ClientFollowUp` SET `clientId` = ?,`date` = ?,`sentAt` = ? WHERE `clientId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ClientFollowUp) {
        statement.bindText(1, entity.clientId)
        statement.bindText(2, entity.date)
        // A null sentAt overwrites any stored send time with NULL, so re-putting a follow-up with
        // sentAt = null clears the send time.
        val _tmpSentAt: Long? = entity.sentAt
        if (_tmpSentAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpSentAt)
        }
        // Binds the key for the WHERE clause. If a stored row already has clientId "c1", putting
        // ("c1", a new date, null) makes the INSERT fail, and this UPDATE then replaces date and
        // clears sentAt.
        statement.bindText(4, entity.clientId)
      }
    })
    this.__upsertAdapterOfCabinetPreferences = EntityUpsertAdapter<CabinetPreferences>(object :
        EntityInsertAdapter<CabinetPreferences>() {
      // Preferences are keyed by id. Only the row with id 1 is ever read back by preferences() and
      // prefs().
      protected override fun createQuery(): String = "INSERT INTO `CabinetPreferences` (`id`,`zone`,`dark`,`master`,`cabinet`,`reminders`,`lead`,`dailyClients`,`waitAlerts`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CabinetPreferences) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.zone)
        // Booleans are stored as integers, 1 for true and 0 for false. The readers turn any
        // non-zero value back into true.
        val _tmp: Int = if (entity.dark) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindText(4, entity.master)
        statement.bindText(5, entity.cabinet)
        val _tmp_1: Int = if (entity.reminders) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        // lead and dailyClients are Int properties widened to Long for binding. The readers narrow
        // them back with toInt().
        statement.bindLong(7, entity.lead.toLong())
        statement.bindLong(8, entity.dailyClients.toLong())
        val _tmp_2: Int = if (entity.waitAlerts) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<CabinetPreferences>() {
      // Nine SET values followed by the id again for the WHERE clause, so the bind list below has
      // ten positions.
      protected override fun createQuery(): String = "UPDATE `CabinetPreferences` SET `id` = ?,`zone` = ?,`dark` = ?,`master` = ?,`cabinet` = ?,`reminders` = ?,`lead` = ?,`dailyClients` = ?,`waitAlerts` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CabinetPreferences) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.zone)
        val _tmp: Int = if (entity.dark) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindText(4, entity.master)
        statement.bindText(5, entity.cabinet)
        val _tmp_1: Int = if (entity.reminders) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        statement.bindLong(7, entity.lead.toLong())
        statement.bindLong(8, entity.dailyClients.toLong())
        val _tmp_2: Int = if (entity.waitAlerts) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        // Position 10 is the WHERE key. It equals position 1, so the update never moves the row to
        // another id.
        statement.bindLong(10, entity.id.toLong())
      }
    })
  }

  /**
   * Inserts one photo, including its image blob, in a write transaction. A duplicate key throws
   * because of the ABORT rule.
   */
  public override suspend fun add(p: WorkPhoto): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkPhoto.insert(_connection, p)
  }

  /**
   * Returns the row id reported by insertAndReturnId. When the IGNORE rule skips a duplicate
   * receipt, nothing is inserted and Room reports -1, so callers can tell a new receipt from a
   * repeat.
   */
  public override suspend fun mark(r: ReminderReceipt): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfReminderReceipt.insertAndReturnId(_connection, r)
    _result
  }

  /**
   * Inserts the follow-up, or updates the row with the same clientId.
   */
  public override suspend fun put(f: ClientFollowUp): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfClientFollowUp.upsert(_connection, f)
  }

  /**
   * Inserts or updates preferences by id. A row saved with an id other than 1 is stored but never
   * read back by this class.
   */
  public override suspend fun put(p: CabinetPreferences): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCabinetPreferences.upsert(_connection, p)
  }

  /**
   * Emits every follow-up ordered by the date column. date is text, so ordering is by string
   * comparison and is chronological only if the stored strings sort that way.
   */
  public override fun followUps(): Flow<List<ClientFollowUp>> {
    val _sql: String = "SELECT * FROM ClientFollowUp ORDER BY date"
    // createFlow observes the ClientFollowUp table and runs this block again after each change to
    // it, emitting a freshly built list each time.
    return createFlow(__db, false, arrayOf("ClientFollowUp")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name because the query uses SELECT *. A missing column throws
        // here, before any row is read.
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSentAt: Int = getColumnIndexOrThrow(_stmt, "sentAt")
        val _result: MutableList<ClientFollowUp> = mutableListOf()
        // Each step advances to the next row. An empty table gives an empty list, never null.
        while (_stmt.step()) {
          val _item: ClientFollowUp
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpSentAt: Long?
          if (_stmt.isNull(_columnIndexOfSentAt)) {
            _tmpSentAt = null
          } else {
            _tmpSentAt = _stmt.getLong(_columnIndexOfSentAt)
          }
          _item = ClientFollowUp(_tmpClientId,_tmpDate,_tmpSentAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when mapping throws, so a failing row does not leave the
        // prepared statement open on the connection.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one follow-up by clientId on a read-only connection without a transaction. It returns
   * null when no row matches and maps only the first row stepped to.
   */
  public override suspend fun followUp(id: String): ClientFollowUp? {
    val _sql: String = "SELECT * FROM ClientFollowUp WHERE clientId=?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSentAt: Int = getColumnIndexOrThrow(_stmt, "sentAt")
        val _result: ClientFollowUp?
        if (_stmt.step()) {
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpSentAt: Long?
          if (_stmt.isNull(_columnIndexOfSentAt)) {
            _tmpSentAt = null
          } else {
            _tmpSentAt = _stmt.getLong(_columnIndexOfSentAt)
          }
          _result = ClientFollowUp(_tmpClientId,_tmpDate,_tmpSentAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun preferences(): Flow<CabinetPreferences?> {
    // The id is fixed at 1 in the SQL, so this flow follows a single preferences row. It emits
    // null until that row exists.
    val _sql: String = "SELECT * FROM CabinetPreferences WHERE id=1"
    return createFlow(__db, false, arrayOf("CabinetPreferences")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfZone: Int = getColumnIndexOrThrow(_stmt, "zone")
        val _columnIndexOfDark: Int = getColumnIndexOrThrow(_stmt, "dark")
        val _columnIndexOfMaster: Int = getColumnIndexOrThrow(_stmt, "master")
        val _columnIndexOfCabinet: Int = getColumnIndexOrThrow(_stmt, "cabinet")
        val _columnIndexOfReminders: Int = getColumnIndexOrThrow(_stmt, "reminders")
        val _columnIndexOfLead: Int = getColumnIndexOrThrow(_stmt, "lead")
        val _columnIndexOfDailyClients: Int = getColumnIndexOrThrow(_stmt, "dailyClients")
        val _columnIndexOfWaitAlerts: Int = getColumnIndexOrThrow(_stmt, "waitAlerts")
        val _result: CabinetPreferences?
        if (_stmt.step()) {
          val _tmpId: Int
          // Stored integers are narrowed with toInt(), so a stored value outside the Int range
          // would wrap instead of failing.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpZone: String
          _tmpZone = _stmt.getText(_columnIndexOfZone)
          val _tmpDark: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDark).toInt()
          // Any non-zero stored value counts as true, not just 1. For example, a stored 2 reads
          // back as true.
          _tmpDark = _tmp != 0
          val _tmpMaster: String
          _tmpMaster = _stmt.getText(_columnIndexOfMaster)
          val _tmpCabinet: String
          _tmpCabinet = _stmt.getText(_columnIndexOfCabinet)
          val _tmpReminders: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfReminders).toInt()
          _tmpReminders = _tmp_1 != 0
          val _tmpLead: Int
          _tmpLead = _stmt.getLong(_columnIndexOfLead).toInt()
          val _tmpDailyClients: Int
          _tmpDailyClients = _stmt.getLong(_columnIndexOfDailyClients).toInt()
          val _tmpWaitAlerts: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfWaitAlerts).toInt()
          _tmpWaitAlerts = _tmp_2 != 0
          _result = CabinetPreferences(_tmpId,_tmpZone,_tmpDark,_tmpMaster,_tmpCabinet,_tmpReminders,_tmpLead,_tmpDailyClients,_tmpWaitAlerts)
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
   * One-shot read of the same id 1 preferences row with the same column mapping as preferences().
   * It returns null when the row is absent.
   */
  public override suspend fun prefs(): CabinetPreferences? {
    val _sql: String = "SELECT * FROM CabinetPreferences WHERE id=1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfZone: Int = getColumnIndexOrThrow(_stmt, "zone")
        val _columnIndexOfDark: Int = getColumnIndexOrThrow(_stmt, "dark")
        val _columnIndexOfMaster: Int = getColumnIndexOrThrow(_stmt, "master")
        val _columnIndexOfCabinet: Int = getColumnIndexOrThrow(_stmt, "cabinet")
        val _columnIndexOfReminders: Int = getColumnIndexOrThrow(_stmt, "reminders")
        val _columnIndexOfLead: Int = getColumnIndexOrThrow(_stmt, "lead")
        val _columnIndexOfDailyClients: Int = getColumnIndexOrThrow(_stmt, "dailyClients")
        val _columnIndexOfWaitAlerts: Int = getColumnIndexOrThrow(_stmt, "waitAlerts")
        val _result: CabinetPreferences?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpZone: String
          _tmpZone = _stmt.getText(_columnIndexOfZone)
          val _tmpDark: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDark).toInt()
          _tmpDark = _tmp != 0
          val _tmpMaster: String
          _tmpMaster = _stmt.getText(_columnIndexOfMaster)
          val _tmpCabinet: String
          _tmpCabinet = _stmt.getText(_columnIndexOfCabinet)
          val _tmpReminders: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfReminders).toInt()
          _tmpReminders = _tmp_1 != 0
          val _tmpLead: Int
          _tmpLead = _stmt.getLong(_columnIndexOfLead).toInt()
          val _tmpDailyClients: Int
          _tmpDailyClients = _stmt.getLong(_columnIndexOfDailyClients).toInt()
          val _tmpWaitAlerts: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfWaitAlerts).toInt()
          _tmpWaitAlerts = _tmp_2 != 0
          _result = CabinetPreferences(_tmpId,_tmpZone,_tmpDark,_tmpMaster,_tmpCabinet,_tmpReminders,_tmpLead,_tmpDailyClients,_tmpWaitAlerts)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun photos(): Flow<List<PhotoInfo>> {
    // Selects only the four metadata columns, so listing photos never loads the image blobs.
    // Newest first by createdAt.
    val _sql: String = "SELECT id,clientId,caption,createdAt FROM WorkPhoto ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("WorkPhoto")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<PhotoInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: PhotoInfo
          val _tmpId: String
          // Columns are read by position 0 to 3, which must match the order of the SELECT list
          // above; reordering that list without changing these indexes would mix up fields.
          _tmpId = _stmt.getText(0)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(1)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(2)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(3)
          _item = PhotoInfo(_tmpId,_tmpClientId,_tmpCaption,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads one full photo, including the image blob and consentAt, by id. It returns null when no
   * row matches.
   */
  public override suspend fun photo(id: String): WorkPhoto? {
    val _sql: String = "SELECT * FROM WorkPhoto WHERE id=?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _columnIndexOfConsentAt: Int = getColumnIndexOrThrow(_stmt, "consentAt")
        val _result: WorkPhoto?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpImage: ByteArray
          // The image column is read as a non-null ByteArray, so the whole blob is held in memory
          // for each returned photo.
          _tmpImage = _stmt.getBlob(_columnIndexOfImage)
          val _tmpConsentAt: Long
          _tmpConsentAt = _stmt.getLong(_columnIndexOfConsentAt)
          _result = WorkPhoto(_tmpId,_tmpClientId,_tmpCaption,_tmpCreatedAt,_tmpImage,_tmpConsentAt)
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
   * Returns every stored receipt as a one-shot list. The query has no ORDER BY, so row order is
   * whatever SQLite returns.
   */
  public override suspend fun receipts(): List<ReminderReceipt> {
    val _sql: String = "SELECT * FROM ReminderReceipt"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ReminderReceipt> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReminderReceipt
          val _tmpToken: String
          _tmpToken = _stmt.getText(_columnIndexOfToken)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpStart: Long
          _tmpStart = _stmt.getLong(_columnIndexOfStart)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ReminderReceipt(_tmpToken,_tmpAppointmentId,_tmpStart,_tmpKind,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun messages(): Flow<List<ReminderReceipt>> {
    // Matches receipts whose kind starts with "message". SQLite's LIKE ignores ASCII case by
    // default, so "Message_sms" matches as well as "message_sms", while "reminder" does not.
    val _sql: String = "SELECT * FROM ReminderReceipt WHERE kind LIKE 'message%'"
    // This flow observes the whole ReminderReceipt table, so it re-runs after any receipt insert,
    // including ones whose kind does not match the filter.
    return createFlow(__db, false, arrayOf("ReminderReceipt")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ReminderReceipt> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReminderReceipt
          val _tmpToken: String
          _tmpToken = _stmt.getText(_columnIndexOfToken)
          val _tmpAppointmentId: String
          _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          val _tmpStart: Long
          _tmpStart = _stmt.getLong(_columnIndexOfStart)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ReminderReceipt(_tmpToken,_tmpAppointmentId,_tmpStart,_tmpKind,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the follow-up with this clientId in a write transaction. When no row matches, nothing
   * is deleted and no error is raised.
   */
  public override suspend fun deleteFollowUp(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM ClientFollowUp WHERE clientId=?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // A single step runs the DELETE. The statement returns no rows, so there is nothing to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the photo row with this id, image included, in a write transaction. An unknown id is a
   * no-op.
   */
  public override suspend fun deletePhoto(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM WorkPhoto WHERE id=?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every stored field is a String, Long, Int, Boolean or
     * ByteArray, which are bound and read directly above without any type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
