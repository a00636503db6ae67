/*
 * Stores and reads cell-observation rows in the SQLite table `cell` through Room, and tracks each
 * row's isSent flag. Rows are inserted as a batch and read back newest first while isSent is 0.
 * Rows are flagged by id through markSent, and they are removed either because they are flagged or
 * because their timestamp is below a cutoff. Each public operation wraps its SQL in a Callable
 * that is passed to CoroutinesRoom with the caller's Continuation, so the returned Object follows
 * the Kotlin suspend-function calling shape. The insertion adapter and the two delete statements
 * are built once in the constructor against one RoomDatabase and reused by every call.
 */
package tech.solnovia.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.LogMessageBuilder;

/**
 * Room DAO for the `cell` table. Every write runs inside an explicit transaction that is committed
 * only when setTransactionSuccessful is reached, so a thrown exception leaves the table as it was
 * before the call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CellDataDao_Impl implements CellDataDao {
  // Database that owns every transaction, compiled statement and query made by this DAO.
  private final RoomDatabase __db;

  // Reused insert statement that maps one CellData to the 14 columns of `cell`.
  private final EntityInsertionAdapter<CellData> __insertionAdapterOfCellData;

  // Shared statement without parameters, acquired and released around each deleteSent call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSent;

  // Shared statement with one parameter (the timestamp cutoff), acquired and released around each
  // deleteOlderThan call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public CellDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a row that hits a uniqueness conflict replace the stored row instead of
    // failing the batch. The column list order fixes the bind indexes 1 to 14 used below, so
    // adding or moving a column means renumbering every bind call.
    this.__insertionAdapterOfCellData = new EntityInsertionAdapter<CellData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cell` (`lac`,`cid`,`signalStrength`,`cellType`,`lastSeen`,`elapsedRealtimeMillis`,`uptimeMillis`,`mcc`,`mnc`,`rfcn`,`psc`,`id`,`timestamp`,`isSent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CellData value) {
        stmt.bindLong(1, value.getLac());
        stmt.bindLong(2, value.getCid());
        stmt.bindLong(3, value.getSignalStrength());
        // Nullable text columns get an explicit bindNull, because bindString is given only
        // non-null values here.
        if (value.getCellType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellType());
        }
        stmt.bindLong(5, value.getLastSeen());
        stmt.bindLong(6, value.getElapsedRealtimeMillis());
        stmt.bindLong(7, value.getUptimeMillis());
        if (value.getMcc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMcc());
        }
        if (value.getMnc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMnc());
        }
        stmt.bindLong(10, value.getRfcn());
        stmt.bindLong(11, value.getPsc());
        // A null id is stored as SQL NULL rather than as a number.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getId());
        }
        stmt.bindLong(13, value.getTimestamp());
        final int _tmp;
        // isSent is stored as an integer, 1 for true and 0 for false. getNotSent maps it back by
        // treating any nonzero value as true, and the deleteSent and markSent SQL test against the
        // literal 1.
        _tmp = value.isSent() ? 1 : 0;
        stmt.bindLong(14, _tmp);
      }
    };
    this.__preparedStmtOfDeleteSent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cell WHERE isSent = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cell WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final Collection<CellData> cells, final Continuation<? super Unit> $completion) {
    // Inserts the whole collection in one transaction. If any row throws, endTransaction runs
    // without a successful mark and none of the batch is kept. An empty collection commits an
    // empty transaction.
    return CoroutinesRoom.b(__db,
        new Callable<Unit>() {
          @Override
          public Unit call() {
            __db.beginTransaction();
            try {
              __insertionAdapterOfCellData.insert(cells);
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          }
        }, $completion);
  }

  @Override
  public Object markSent(final List<Long> ids, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.b(__db,
        new Callable<Unit>() {
          @Override
          public Unit call() {
            // The SQL is rebuilt on every call because the length of the IN list follows
            // ids.size(). For example, three ids give "UPDATE cell SET isSent = 1 WHERE id in
            // (?,?,?)", and those placeholders are then bound at indexes 1 to 3 in list order.
            final StringBuilder _stringBuilder = LogMessageBuilder.start("UPDATE cell SET isSent = 1 WHERE id in (");
            final int _inputSize = ids.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            final String _sql = _stringBuilder.toString();
            final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            int _argIndex = 1;
            for (Long _item : ids) {
              // A null id is bound as NULL. In SQL an IN test against NULL is never true, so that
              // entry flags no row.
              if (_item == null) {
                _stmt.bindNull(_argIndex);
              } else {
                _stmt.bindLong(_argIndex, _item);
              }
              _argIndex ++;
            }
            // The statement is compiled outside the transaction and is not a shared statement, so
            // there is nothing to release in the finally block.
            __db.beginTransaction();
            try {
              _stmt.m();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          }
        }, $completion);
  }

  @Override
  public Object deleteSent(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.b(__db,
        new Callable<Unit>() {
          @Override
          public Unit call() {
            // The shared statement is acquired before the transaction and released in finally
            // after endTransaction. It is therefore returned even when the delete throws.
            final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSent.acquire();
            
            __db.beginTransaction();
            try {
              _stmt.m();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
              __preparedStmtOfDeleteSent.release(_stmt);
            }
          }
        }, $completion);
  }

  // Deletes rows whose timestamp is strictly less than the argument. With a cutoff of 1000, a row
  // stamped 999 is removed and a row stamped 1000 stays.
  @Override
  public Object deleteOlderThan(final long timestamp, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.b(__db,
        new Callable<Unit>() {
          @Override
          public Unit call() {
            final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
            int _argIndex = 1;
            // The cutoff is bound at index 1, the only placeholder in the shared DELETE, before
            // the transaction begins.
            _stmt.bindLong(_argIndex, timestamp);
            
            __db.beginTransaction();
            try {
              _stmt.m();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
              __preparedStmtOfDeleteOlderThan.release(_stmt);
            }
          }
        }, $completion);
  }

  @Override
  public Object getNotSent(final Continuation<? super List<CellData>> $completion) {
    // Returns only rows whose isSent is exactly 0, newest timestamp first. The query has no
    // parameters, which is why 0 is passed alongside the SQL.
    final String _sql = "SELECT * FROM cell WHERE isSent = 0 ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.y(0, _sql);
    // A new CancellationSignal is created for each call and handed over together with the query.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.a(__db, _cancellationSignal,
        new Callable<List<CellData>>() {
          @Override
          public List<CellData> call() {
            final Cursor _cursor = __db.query(_statement, null);
            try {
              // Column positions are resolved by name once, before the loop, and reused for every
              // row. SELECT * therefore does not depend on column order.
              final int _cursorIndexOfLac = CursorUtil.a(_cursor, "lac");
              final int _cursorIndexOfCid = CursorUtil.a(_cursor, "cid");
              final int _cursorIndexOfSignalStrength = CursorUtil.a(_cursor, "signalStrength");
              final int _cursorIndexOfCellType = CursorUtil.a(_cursor, "cellType");
              final int _cursorIndexOfLastSeen = CursorUtil.a(_cursor, "lastSeen");
              final int _cursorIndexOfElapsedRealtimeMillis = CursorUtil.a(_cursor, "elapsedRealtimeMillis");
              final int _cursorIndexOfUptimeMillis = CursorUtil.a(_cursor, "uptimeMillis");
              final int _cursorIndexOfMcc = CursorUtil.a(_cursor, "mcc");
              final int _cursorIndexOfMnc = CursorUtil.a(_cursor, "mnc");
              final int _cursorIndexOfRfcn = CursorUtil.a(_cursor, "rfcn");
              final int _cursorIndexOfPsc = CursorUtil.a(_cursor, "psc");
              final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
              final int _cursorIndexOfTimestamp = CursorUtil.a(_cursor, "timestamp");
              final int _cursorIndexOfIsSent = CursorUtil.a(_cursor, "isSent");
              // The list is presized to the cursor's row count. An empty result returns an empty
              // list, not null.
              final List<CellData> _result = new ArrayList<CellData>(_cursor.getCount());
              while(_cursor.moveToNext()) {
                final int _tmpLac;
                _tmpLac = _cursor.getInt(_cursorIndexOfLac);
                final int _tmpCid;
                _tmpCid = _cursor.getInt(_cursorIndexOfCid);
                final int _tmpSignalStrength;
                _tmpSignalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
                final String _tmpCellType;
                if (_cursor.isNull(_cursorIndexOfCellType)) {
                  _tmpCellType = null;
                } else {
                  _tmpCellType = _cursor.getString(_cursorIndexOfCellType);
                }
                final long _tmpLastSeen;
                _tmpLastSeen = _cursor.getLong(_cursorIndexOfLastSeen);
                final long _tmpElapsedRealtimeMillis;
                _tmpElapsedRealtimeMillis = _cursor.getLong(_cursorIndexOfElapsedRealtimeMillis);
                final long _tmpUptimeMillis;
                _tmpUptimeMillis = _cursor.getLong(_cursorIndexOfUptimeMillis);
                final String _tmpMcc;
                if (_cursor.isNull(_cursorIndexOfMcc)) {
                  _tmpMcc = null;
                } else {
                  _tmpMcc = _cursor.getString(_cursorIndexOfMcc);
                }
                final String _tmpMnc;
                if (_cursor.isNull(_cursorIndexOfMnc)) {
                  _tmpMnc = null;
                } else {
                  _tmpMnc = _cursor.getString(_cursorIndexOfMnc);
                }
                final int _tmpRfcn;
                _tmpRfcn = _cursor.getInt(_cursorIndexOfRfcn);
                final int _tmpPsc;
                _tmpPsc = _cursor.getInt(_cursorIndexOfPsc);
                // The constructor takes only the first eleven columns. id, timestamp and isSent
                // are applied afterwards through setters, so each of them must be read and set
                // separately.
                final CellData _item = new CellData(_tmpLac,_tmpCid,_tmpSignalStrength,_tmpCellType,_tmpLastSeen,_tmpElapsedRealtimeMillis,_tmpUptimeMillis,_tmpMcc,_tmpMnc,_tmpRfcn,_tmpPsc);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                final boolean _tmpIsSent;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSent);
                // Any nonzero integer is read as sent. Because of the WHERE clause, rows in this
                // result always yield false.
                _tmpIsSent = _tmp != 0;
                _item.setSent(_tmpIsSent);
                _result.add(_item);
              }
              return _result;
            } finally {
              // The cursor is closed and the query released in finally, so both happen even if
              // mapping a row throws.
              _cursor.close();
              _statement.release();
            }
          }
        }, $completion);
  }

  // These queries use no type converters, so the list of required converters is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
