package ru.garreza.cabinet.`data`

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WaitingDao_Impl(
  __db: RoomDatabase,
) : WaitingDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfWaitingEntry: EntityUpsertAdapter<WaitingEntry>
  init {
    this.__db = __db
    this.__upsertAdapterOfWaitingEntry = EntityUpsertAdapter<WaitingEntry>(object : EntityInsertAdapter<WaitingEntry>() {
      protected override fun createQuery(): String =
          "INSERT INTO `WaitingEntry` (`id`,`clientId`,`serviceId`,`fromDate`,`toDate`,`earliest`,`latest`,`minutes`,`buffer`,`notes`,`status`,`createdAt`,`appointmentId`,`notifiedStart`,`revision`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WaitingEntry) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.clientId)
        statement.bindText(3, entity.serviceId)
        statement.bindText(4, entity.fromDate)
        statement.bindText(5, entity.toDate)
        statement.bindLong(6, entity.earliest.toLong())
        statement.bindLong(7, entity.latest.toLong())
        statement.bindLong(8, entity.minutes.toLong())
        statement.bindLong(9, entity.buffer.toLong())
        statement.bindText(10, entity.notes)
        statement.bindText(11, entity.status)
        statement.bindLong(12, entity.createdAt)
        val _tmpAppointmentId: String? = entity.appointmentId
        if (_tmpAppointmentId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpAppointmentId)
        }
        val _tmpNotifiedStart: Long? = entity.notifiedStart
        if (_tmpNotifiedStart == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpNotifiedStart)
        }
        statement.bindLong(15, entity.revision.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<WaitingEntry>() {
      protected override fun createQuery(): String =
          "UPDATE `WaitingEntry` SET `id` = ?,`clientId` = ?,`serviceId` = ?,`fromDate` = ?,`toDate` = ?,`earliest` = ?,`latest` = ?,`minutes` = ?,`buffer` = ?,`notes` = ?,`status` = ?,`createdAt` = ?,`appointmentId` = ?,`notifiedStart` = ?,`revision` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WaitingEntry) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.clientId)
        statement.bindText(3, entity.serviceId)
        statement.bindText(4, entity.fromDate)
        statement.bindText(5, entity.toDate)
        statement.bindLong(6, entity.earliest.toLong())
        statement.bindLong(7, entity.latest.toLong())
        statement.bindLong(8, entity.minutes.toLong())
        statement.bindLong(9, entity.buffer.toLong())
        statement.bindText(10, entity.notes)
        statement.bindText(11, entity.status)
        statement.bindLong(12, entity.createdAt)
        val _tmpAppointmentId: String? = entity.appointmentId
        if (_tmpAppointmentId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpAppointmentId)
        }
        val _tmpNotifiedStart: Long? = entity.notifiedStart
        if (_tmpNotifiedStart == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpNotifiedStart)
        }
        statement.bindLong(15, entity.revision.toLong())
        statement.bindText(16, entity.id)
      }
    })
  }

  public override suspend fun put(entry: WaitingEntry): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfWaitingEntry.upsert(_connection, entry)
  }

  public override fun watch(): Flow<List<WaitingEntry>> {
    val _sql: String = "SELECT * FROM WaitingEntry ORDER BY createdAt,id"
    return createFlow(__db, false, arrayOf("WaitingEntry")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfFromDate: Int = getColumnIndexOrThrow(_stmt, "fromDate")
        val _columnIndexOfToDate: Int = getColumnIndexOrThrow(_stmt, "toDate")
        val _columnIndexOfEarliest: Int = getColumnIndexOrThrow(_stmt, "earliest")
        val _columnIndexOfLatest: Int = getColumnIndexOrThrow(_stmt, "latest")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfBuffer: Int = getColumnIndexOrThrow(_stmt, "buffer")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfNotifiedStart: Int = getColumnIndexOrThrow(_stmt, "notifiedStart")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<WaitingEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: WaitingEntry
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpFromDate: String
          _tmpFromDate = _stmt.getText(_columnIndexOfFromDate)
          val _tmpToDate: String
          _tmpToDate = _stmt.getText(_columnIndexOfToDate)
          val _tmpEarliest: Int
          _tmpEarliest = _stmt.getLong(_columnIndexOfEarliest).toInt()
          val _tmpLatest: Int
          _tmpLatest = _stmt.getLong(_columnIndexOfLatest).toInt()
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpBuffer: Int
          _tmpBuffer = _stmt.getLong(_columnIndexOfBuffer).toInt()
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAppointmentId: String?
          if (_stmt.isNull(_columnIndexOfAppointmentId)) {
            _tmpAppointmentId = null
          } else {
            _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          }
          val _tmpNotifiedStart: Long?
          if (_stmt.isNull(_columnIndexOfNotifiedStart)) {
            _tmpNotifiedStart = null
          } else {
            _tmpNotifiedStart = _stmt.getLong(_columnIndexOfNotifiedStart)
          }
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          _item = WaitingEntry(_tmpId,_tmpClientId,_tmpServiceId,_tmpFromDate,_tmpToDate,_tmpEarliest,_tmpLatest,_tmpMinutes,_tmpBuffer,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpAppointmentId,_tmpNotifiedStart,_tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun all(): List<WaitingEntry> {
    val _sql: String = "SELECT * FROM WaitingEntry ORDER BY createdAt,id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfFromDate: Int = getColumnIndexOrThrow(_stmt, "fromDate")
        val _columnIndexOfToDate: Int = getColumnIndexOrThrow(_stmt, "toDate")
        val _columnIndexOfEarliest: Int = getColumnIndexOrThrow(_stmt, "earliest")
        val _columnIndexOfLatest: Int = getColumnIndexOrThrow(_stmt, "latest")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfBuffer: Int = getColumnIndexOrThrow(_stmt, "buffer")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfNotifiedStart: Int = getColumnIndexOrThrow(_stmt, "notifiedStart")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<WaitingEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: WaitingEntry
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpFromDate: String
          _tmpFromDate = _stmt.getText(_columnIndexOfFromDate)
          val _tmpToDate: String
          _tmpToDate = _stmt.getText(_columnIndexOfToDate)
          val _tmpEarliest: Int
          _tmpEarliest = _stmt.getLong(_columnIndexOfEarliest).toInt()
          val _tmpLatest: Int
          _tmpLatest = _stmt.getLong(_columnIndexOfLatest).toInt()
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpBuffer: Int
          _tmpBuffer = _stmt.getLong(_columnIndexOfBuffer).toInt()
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAppointmentId: String?
          if (_stmt.isNull(_columnIndexOfAppointmentId)) {
            _tmpAppointmentId = null
          } else {
            _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          }
          val _tmpNotifiedStart: Long?
          if (_stmt.isNull(_columnIndexOfNotifiedStart)) {
            _tmpNotifiedStart = null
          } else {
            _tmpNotifiedStart = _stmt.getLong(_columnIndexOfNotifiedStart)
          }
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          _item = WaitingEntry(_tmpId,_tmpClientId,_tmpServiceId,_tmpFromDate,_tmpToDate,_tmpEarliest,_tmpLatest,_tmpMinutes,_tmpBuffer,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpAppointmentId,_tmpNotifiedStart,_tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get(id: String): WaitingEntry? {
    val _sql: String = "SELECT * FROM WaitingEntry WHERE id=?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfServiceId: Int = getColumnIndexOrThrow(_stmt, "serviceId")
        val _columnIndexOfFromDate: Int = getColumnIndexOrThrow(_stmt, "fromDate")
        val _columnIndexOfToDate: Int = getColumnIndexOrThrow(_stmt, "toDate")
        val _columnIndexOfEarliest: Int = getColumnIndexOrThrow(_stmt, "earliest")
        val _columnIndexOfLatest: Int = getColumnIndexOrThrow(_stmt, "latest")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfBuffer: Int = getColumnIndexOrThrow(_stmt, "buffer")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAppointmentId: Int = getColumnIndexOrThrow(_stmt, "appointmentId")
        val _columnIndexOfNotifiedStart: Int = getColumnIndexOrThrow(_stmt, "notifiedStart")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: WaitingEntry?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpServiceId: String
          _tmpServiceId = _stmt.getText(_columnIndexOfServiceId)
          val _tmpFromDate: String
          _tmpFromDate = _stmt.getText(_columnIndexOfFromDate)
          val _tmpToDate: String
          _tmpToDate = _stmt.getText(_columnIndexOfToDate)
          val _tmpEarliest: Int
          _tmpEarliest = _stmt.getLong(_columnIndexOfEarliest).toInt()
          val _tmpLatest: Int
          _tmpLatest = _stmt.getLong(_columnIndexOfLatest).toInt()
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpBuffer: Int
          _tmpBuffer = _stmt.getLong(_columnIndexOfBuffer).toInt()
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAppointmentId: String?
          if (_stmt.isNull(_columnIndexOfAppointmentId)) {
            _tmpAppointmentId = null
          } else {
            _tmpAppointmentId = _stmt.getText(_columnIndexOfAppointmentId)
          }
          val _tmpNotifiedStart: Long?
          if (_stmt.isNull(_columnIndexOfNotifiedStart)) {
            _tmpNotifiedStart = null
          } else {
            _tmpNotifiedStart = _stmt.getLong(_columnIndexOfNotifiedStart)
          }
          val _tmpRevision: Int
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision).toInt()
          _result = WaitingEntry(_tmpId,_tmpClientId,_tmpServiceId,_tmpFromDate,_tmpToDate,_tmpEarliest,_tmpLatest,_tmpMinutes,_tmpBuffer,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpAppointmentId,_tmpNotifiedStart,_tmpRevision)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun mark(id: String, start: Long?): Unit {
    val _sql: String = "UPDATE WaitingEntry SET notifiedStart=? WHERE id=?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (start == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, start)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
