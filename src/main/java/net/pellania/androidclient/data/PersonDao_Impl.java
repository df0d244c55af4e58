/*
 * Stores and loads Person records in the SQLite table Person through Room, implementing PersonDao.
 * insertAll writes a whole list inside one transaction, with the insertion adapter binding each
 * Person field to its numbered placeholder. selectAll reads every row back, column by column, into
 * new Person objects. Both directions must agree on the column list: strings map to TEXT or NULL,
 * numbers to integers and the boolean to 1 or 0, while memberIds travels as one string made and
 * parsed by the shared IntegerListConverter.
 */
package net.pellania.androidclient.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.data.database_converters.IntegerListConverter;

@SuppressWarnings("unchecked")
public final class PersonDao_Impl implements PersonDao {
  /**
   * Database handle shared by the insertion adapter and both methods; every transaction and query
   * goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the prepared INSERT OR REPLACE statement and its binding; built once in the constructor
   * and reused by every insertAll call.
   */
  private final EntityInsertionAdapter<Person> __insertionAdapterOfPerson;

  /**
   * Turns memberIds into a string for storage and back again; the same instance serves writes and
   * reads, so both sides use one format.
   */
  private final IntegerListConverter __integerListConverter = new IntegerListConverter();

  public PersonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPerson = new EntityInsertionAdapter<Person>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes the bind index of each field in bind below, so
        // adding, removing or reordering a column means changing both. OR REPLACE makes a row that
        // clashes with an existing one on a unique or primary key replace it instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `Person` (`__type`,`id`,`personFlags`,`firstName`,`lastName`,`status`,`orgId`,`positionName`,`departmentName`,`departmentId`,`skype`,`cellPhone`,`workPhone`,`rights`,`memberIds`,`avatarColor`,`avatarId`,`objectVersion`,`lastInviteDateTime`,`IsFriendshipRequest`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Person value) {
        // Bind indexes start at 1, so index 1 is the first listed column, __type. Null strings
        // take the bindNull branch because bindString rejects null.
        if (value.__type == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.__type);
        }
        // Primitive numeric fields cannot be null, so they are bound directly with no null branch.
        stmt.bindLong(2, value.id);
        stmt.bindLong(3, value.personFlags);
        if (value.firstName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lastName);
        }
        if (value.status == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.status);
        }
        stmt.bindLong(7, value.orgId);
        if (value.positionName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.positionName);
        }
        if (value.departmentName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.departmentName);
        }
        stmt.bindLong(10, value.departmentId);
        if (value.skype == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.skype);
        }
        if (value.cellPhone == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.cellPhone);
        }
        if (value.workPhone == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.workPhone);
        }
        stmt.bindLong(14, value.rights);
        // The list is stored in the converter's string form; a null result from the converter is
        // stored as NULL, and selectAll hands it back through toIntegerList.
        final String _tmp = __integerListConverter.fromIntegerList(value.memberIds);
        if (_tmp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp);
        }
        if (value.avatarColor == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.avatarColor);
        }
        stmt.bindLong(17, value.avatarId);
        stmt.bindLong(18, value.objectVersion);
        if (value.lastInviteDateTime == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.lastInviteDateTime);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; selectAll reverses
        // this with a nonzero test.
        final int _tmp_1 = value.IsFriendshipRequest ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
      }
    };
  }

  @Override
  public void insertAll(List<Person> persons) {
    // Checks that this blocking call is not being made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction wraps the whole list, so either all persons are written or, if any bind or
    // insert throws, none are.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPerson.insert(persons);
      // Only this mark makes endTransaction commit; if insert throws, the mark is skipped and
      // endTransaction rolls the batch back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction is closed, committed or rolled back, even when an
      // exception is thrown.
      __db.endTransaction();
    }
  }

  @Override
  public List<Person> selectAll() {
    final String _sql = "SELECT * FROM Person";
    // Takes a pooled query object with zero bind arguments; it must be given back by release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned rather than copied into memory, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter; a missing column throws here before any row is read.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "__type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "personFlags");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
      final int _cursorIndexOfPositionName = CursorUtil.getColumnIndexOrThrow(_cursor, "positionName");
      final int _cursorIndexOfDepartmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentName");
      final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
      final int _cursorIndexOfSkype = CursorUtil.getColumnIndexOrThrow(_cursor, "skype");
      final int _cursorIndexOfCellPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "cellPhone");
      final int _cursorIndexOfWorkPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "workPhone");
      final int _cursorIndexOfRights = CursorUtil.getColumnIndexOrThrow(_cursor, "rights");
      final int _cursorIndexOfMemberIds = CursorUtil.getColumnIndexOrThrow(_cursor, "memberIds");
      final int _cursorIndexOfAvatarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarColor");
      final int _cursorIndexOfAvatarId = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarId");
      final int _cursorIndexOfObjectVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "objectVersion");
      final int _cursorIndexOfLastInviteDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInviteDateTime");
      final int _cursorIndexOfIsFriendshipRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "IsFriendshipRequest");
      // Capacity is preset to the row count; an empty table yields an empty list, never null.
      final List<Person> _result = new ArrayList<Person>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Person _item;
        _item = new Person();
        _item.__type = _cursor.getString(_cursorIndexOfType);
        // id is bound as a long but read as an int, so stored ids must fit in int range to
        // round-trip.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.personFlags = _cursor.getLong(_cursorIndexOfPersonFlags);
        _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        _item.orgId = _cursor.getInt(_cursorIndexOfOrgId);
        _item.positionName = _cursor.getString(_cursorIndexOfPositionName);
        _item.departmentName = _cursor.getString(_cursorIndexOfDepartmentName);
        _item.departmentId = _cursor.getInt(_cursorIndexOfDepartmentId);
        _item.skype = _cursor.getString(_cursorIndexOfSkype);
        _item.cellPhone = _cursor.getString(_cursorIndexOfCellPhone);
        _item.workPhone = _cursor.getString(_cursorIndexOfWorkPhone);
        _item.rights = _cursor.getLong(_cursorIndexOfRights);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMemberIds);
        // A NULL column comes back from getString as null and is passed to toIntegerList
        // unchanged.
        _item.memberIds = this.__integerListConverter.toIntegerList(_tmp_1);
        _item.avatarColor = _cursor.getString(_cursorIndexOfAvatarColor);
        _item.avatarId = _cursor.getInt(_cursorIndexOfAvatarId);
        _item.objectVersion = _cursor.getLong(_cursorIndexOfObjectVersion);
        _item.lastInviteDateTime = _cursor.getString(_cursorIndexOfLastInviteDateTime);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendshipRequest);
        // Any nonzero stored value reads as true; for example 1 gives true and 0 gives false.
        _item.IsFriendshipRequest = _tmp_2 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
