/*
 * Stores and reads location fixes in the SQLite table `location` through Room, and tracks each
 * row's isSent flag. Rows are inserted as a batch and read back newest first while isSent is 0.
 * Rows are flagged by id through markSent, and they are removed either because they are flagged or
 * because their timestamp is below a cutoff. Each public operation puts its SQL in a Callable that
 * is passed to CoroutinesRoom with the caller's Continuation, and the returned Object follows the
 * Kotlin suspend-function calling shape. The insertion adapter and both delete statements are
 * built once in the constructor on one RoomDatabase and shared by all calls.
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
 * Room DAO for the `location` table. Every write runs in a transaction that is committed only once
 * setTransactionSuccessful has been reached, so an exception rolls the whole call back.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationInfoDao_Impl implements LocationInfoDao {
  // Database used for every transaction, compiled statement and query in this DAO.
  private final RoomDatabase __db;

  // Reused insert statement that maps one LocationInfo to the 12 columns of `location`.
  private final EntityInsertionAdapter<LocationInfo> __insertionAdapterOfLocationInfo;

  // Shared statement without parameters, acquired and released around each deleteSent call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSent;

  // Shared statement with a single timestamp parameter, acquired and released around each
  // deleteOlderThan call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public LocationInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a row that hits a uniqueness conflict overwrite the stored one instead of
    // failing the batch. The column order sets bind indexes 1 to 12, so a schema change needs
    // every index below renumbered.
    this.__insertionAdapterOfLocationInfo = new EntityInsertionAdapter<LocationInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `location` (`latitudeE6`,`longitudeE6`,`provider`,`accuracy`,`bearing`,`altitude`,`altitudeAccuracy`,`speed`,`speedAccuracy`,`id`,`timestamp`,`isSent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationInfo value) {
        stmt.bindLong(1, value.getLatitudeE6());
        stmt.bindLong(2, value.getLongitudeE6());
        // provider is nullable text and gets an explicit bindNull when absent.
        if (value.getProvider() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProvider());
        }
        // Each nullable numeric measurement (accuracy, bearing, altitude, altitudeAccuracy, speed,
        // speedAccuracy) is bound as NULL when missing. Otherwise its value is passed to Z
        // together with its index, value first and index second, which is the reverse of the other
        // bind calls here.
        if (value.getAccuracy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.Z(value.getAccuracy(), 4);
        }
        if (value.getBearing() == null) {
          stmt.bindNull(5);
        } else {
          stmt.Z(value.getBearing(), 5);
        }
        if (value.getAltitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.Z(value.getAltitude(), 6);
        }
        if (value.getAltitudeAccuracy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.Z(value.getAltitudeAccuracy(), 7);
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(8);
        } else {
          stmt.Z(value.getSpeed(), 8);
        }
        if (value.getSpeedAccuracy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.Z(value.getSpeedAccuracy(), 9);
        }
        // A null id is stored as SQL NULL rather than as a number.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
        stmt.bindLong(11, value.getTimestamp());
        final int _tmp;
        // isSent is stored as 1 or 0. The delete and update SQL compare against the literal 1, and
        // getNotSent reads any nonzero value as true.
        _tmp = value.isSent() ? 1 : 0;
        stmt.bindLong(12, _tmp);
      }
    };
    this.__preparedStmtOfDeleteSent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM location WHERE isSent = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM location WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final Collection<LocationInfo> locations,
      final Continuation<? super Unit> $completion) {
    // All locations are inserted inside one transaction. A failure part way leaves none of them
    // stored, and an empty collection commits an empty transaction.
    return CoroutinesRoom.b(__db,
        new Callable<Unit>() {
          @Override
          public Unit call() {
            __db.beginTransaction();
            try {
              __insertionAdapterOfLocationInfo.insert(locations);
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
            // The SQL is built per call because the number of IN placeholders equals ids.size().
            // For example, two ids give "UPDATE location SET isSent = 1 WHERE id in (?,?)", with
            // the ids bound at indexes 1 and 2 in list order.
            final StringBuilder _stringBuilder = LogMessageBuilder.start("UPDATE location SET isSent = 1 WHERE id in (");
            final int _inputSize = ids.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            final String _sql = _stringBuilder.toString();
            final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            int _argIndex = 1;
            for (Long _item : ids) {
              // A null entry is bound as NULL. SQL never treats an IN match against NULL as true,
              // so that entry changes no row.
              if (_item == null) {
                _stmt.bindNull(_argIndex);
              } else {
                _stmt.bindLong(_argIndex, _item);
              }
              _argIndex ++;
            }
            // The statement is compiled before the transaction and is not shared, so the finally
            // block only ends the transaction.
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
            // The statement is acquired before the transaction and released in finally after
            // endTransaction. A failing delete still returns it for reuse.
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

  // Removes rows whose timestamp is strictly below the argument. With a cutoff of 5000, a row
  // stamped 4999 is deleted and a row stamped 5000 is kept.
  @Override
  public Object deleteOlderThan(final long timestamp, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.b(__db,
        new Callable<Unit>() {
          @Override
          public Unit call() {
            final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
            int _argIndex = 1;
            // The cutoff fills the single placeholder at index 1 before the transaction starts.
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
  public Object getNotSent(final Continuation<? super List<LocationInfo>> $completion) {
    // Selects only rows with isSent exactly 0, newest timestamp first. There are no parameters,
    // hence the 0 passed with the SQL.
    final String _sql = "SELECT * FROM location WHERE isSent = 0 ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.y(0, _sql);
    // A fresh CancellationSignal is made per call and passed along with the query.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.a(__db, _cancellationSignal,
        new Callable<List<LocationInfo>>() {
          @Override
          public List<LocationInfo> call() {
            final Cursor _cursor = __db.query(_statement, null);
            try {
              // Column positions are found by name once and reused for every row, so the mapping
              // does not rely on the column order of SELECT *.
              final int _cursorIndexOfLatitudeE6 = CursorUtil.a(_cursor, "latitudeE6");
              final int _cursorIndexOfLongitudeE6 = CursorUtil.a(_cursor, "longitudeE6");
              final int _cursorIndexOfProvider = CursorUtil.a(_cursor, "provider");
              final int _cursorIndexOfAccuracy = CursorUtil.a(_cursor, "accuracy");
              final int _cursorIndexOfBearing = CursorUtil.a(_cursor, "bearing");
              final int _cursorIndexOfAltitude = CursorUtil.a(_cursor, "altitude");
              final int _cursorIndexOfAltitudeAccuracy = CursorUtil.a(_cursor, "altitudeAccuracy");
              final int _cursorIndexOfSpeed = CursorUtil.a(_cursor, "speed");
              final int _cursorIndexOfSpeedAccuracy = CursorUtil.a(_cursor, "speedAccuracy");
              final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
              final int _cursorIndexOfTimestamp = CursorUtil.a(_cursor, "timestamp");
              final int _cursorIndexOfIsSent = CursorUtil.a(_cursor, "isSent");
              // The list is presized to the cursor's row count. No matching rows gives an empty
              // list, not null.
              final List<LocationInfo> _result = new ArrayList<LocationInfo>(_cursor.getCount());
              while(_cursor.moveToNext()) {
                final int _tmpLatitudeE6;
                _tmpLatitudeE6 = _cursor.getInt(_cursorIndexOfLatitudeE6);
                final int _tmpLongitudeE6;
                _tmpLongitudeE6 = _cursor.getInt(_cursorIndexOfLongitudeE6);
                final String _tmpProvider;
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                  _tmpProvider = null;
                } else {
                  _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                }
                // Each nullable measurement is checked with isNull first, because getFloat and
                // getDouble return primitives and cannot express a missing value.
                final Float _tmpAccuracy;
                if (_cursor.isNull(_cursorIndexOfAccuracy)) {
                  _tmpAccuracy = null;
                } else {
                  _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                }
                final Float _tmpBearing;
                if (_cursor.isNull(_cursorIndexOfBearing)) {
                  _tmpBearing = null;
                } else {
                  _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
                }
                // altitude is read as a Double, while the other measurements are read as Float.
                final Double _tmpAltitude;
                if (_cursor.isNull(_cursorIndexOfAltitude)) {
                  _tmpAltitude = null;
                } else {
                  _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                }
                final Float _tmpAltitudeAccuracy;
                if (_cursor.isNull(_cursorIndexOfAltitudeAccuracy)) {
                  _tmpAltitudeAccuracy = null;
                } else {
                  _tmpAltitudeAccuracy = _cursor.getFloat(_cursorIndexOfAltitudeAccuracy);
                }
                final Float _tmpSpeed;
                if (_cursor.isNull(_cursorIndexOfSpeed)) {
                  _tmpSpeed = null;
                } else {
                  _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                }
                final Float _tmpSpeedAccuracy;
                if (_cursor.isNull(_cursorIndexOfSpeedAccuracy)) {
                  _tmpSpeedAccuracy = null;
                } else {
                  _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
                }
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                // Unlike the cell mapping, timestamp is a constructor argument here, in fourth
                // position between provider and accuracy. Only id and isSent are applied
                // afterwards through setters.
                final LocationInfo _item = new LocationInfo(_tmpLatitudeE6,_tmpLongitudeE6,_tmpProvider,_tmpTimestamp,_tmpAccuracy,_tmpBearing,_tmpAltitude,_tmpAltitudeAccuracy,_tmpSpeed,_tmpSpeedAccuracy);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final boolean _tmpIsSent;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSent);
                // Any nonzero integer counts as sent. Given the WHERE clause, every row returned
                // here gets false.
                _tmpIsSent = _tmp != 0;
                _item.setSent(_tmpIsSent);
                _result.add(_item);
              }
              return _result;
            } finally {
              // Closing the cursor and releasing the query happen in finally, so they still run
              // when a row fails to map.
              _cursor.close();
              _statement.release();
            }
          }
        }, $completion);
  }

  // No type converters are needed by these queries, so an empty list is returned.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
