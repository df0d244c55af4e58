/*
 * Room implementation of PersonDao over one RoomDatabase. insertAll pushes a list of Person
 * objects through an insertion adapter that writes one INSERT OR REPLACE row per object inside a
 * single transaction, and selectAll runs the full-table query and maps each cursor row back into a
 * new Person. The column list in the insert SQL, the 1-based bind positions and the column names
 * looked up when reading must all keep the same 29-column shape. One IntegerListConverter instance
 * serves both directions, turning memberIds into a string column and back.
 */
package net.pellania.androidclient.data.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.db.database_converters.IntegerListConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonDao_Impl implements PersonDao {
  // Database that every statement and transaction in this class runs against.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insertAll call.
  private final EntityInsertionAdapter<Person> __insertionAdapterOfPerson;

  // Only converter in use: memberIds is stored as a string column and converted on both write and
  // read.
  private final IntegerListConverter __integerListConverter = new IntegerListConverter();

  public PersonDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter that supplies the SQL and the per-object binding used for each element of
    // an inserted list.
    this.__insertionAdapterOfPerson = new EntityInsertionAdapter<Person>(__db) {
      @Override
      protected String createQuery() {
        // Twenty-nine columns and twenty-nine placeholders; a column's position here is the index
        // bind must use for it, so reordering one side alone writes values into the wrong columns.
        return "INSERT OR REPLACE INTO `Person` (`id`,`personFlags`,`firstName`,`lastName`,`status`,`orgId`,`positionName`,`departmentName`,`departmentId`,`skype`,`cellPhone`,`workPhone`,`rights`,`memberIds`,`avatarColor`,`avatarId`,`objectVersion`,`lastInviteDateTime`,`IsFriendshipRequest`,`weight`,`personality`,`location`,`email`,`vacationDays`,`vacationDaysDate`,`personnelNumber`,`messengerType`,`isBot`,`__type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Person value) {
        // Numeric and boolean fields are bound directly, while each nullable string takes a
        // bindNull branch instead of passing null to bindString.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.personFlags);
        if (value.firstName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lastName);
        }
        if (value.status == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.status);
        }
        stmt.bindLong(6, value.orgId);
        if (value.positionName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.positionName);
        }
        if (value.departmentName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.departmentName);
        }
        stmt.bindLong(9, value.departmentId);
        if (value.skype == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.skype);
        }
        if (value.cellPhone == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.cellPhone);
        }
        if (value.workPhone == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.workPhone);
        }
        stmt.bindLong(13, value.rights);
        final String _tmp;
        // The converter's string becomes column 14; a null result is stored as SQL NULL.
        _tmp = __integerListConverter.fromIntegerList(value.memberIds);
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        if (value.avatarColor == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.avatarColor);
        }
        stmt.bindLong(16, value.avatarId);
        stmt.bindLong(17, value.objectVersion);
        if (value.lastInviteDateTime == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.lastInviteDateTime);
        }
        final int _tmp_1;
        // Booleans are stored as integers, true as 1 and false as 0.
        _tmp_1 = value.IsFriendshipRequest ? 1 : 0;
        stmt.bindLong(19, _tmp_1);
        // weight is the only floating-point column, bound as a double.
        stmt.bindDouble(20, value.weight);
        if (value.personality == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.personality);
        }
        if (value.location == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.location);
        }
        if (value.email == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.email);
        }
        stmt.bindLong(24, value.vacationDays);
        stmt.bindLong(25, value.vacationDaysDate);
        if (value.personnelNumber == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.personnelNumber);
        }
        stmt.bindLong(27, value.messengerType);
        final int _tmp_2;
        _tmp_2 = value.isBot ? 1 : 0;
        stmt.bindLong(28, _tmp_2);
        // Unlike the other strings, __type has no null branch, so every Person written is expected
        // to have it set.
        stmt.bindString(29, value.__type);
      }
    };
  }

  @Override
  public void insertAll(final List<Person> personEntities) {
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the whole list back, so a list is stored completely or not at all.
    __db.beginTransaction();
    try {
      // An empty list inserts nothing and the transaction simply commits.
      __insertionAdapterOfPerson.insert(personEntities);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  @Override
  public List<Person> selectAll() {
    final String _sql = "SELECT * FROM Person";
    // Zero bind arguments, since the query has no parameters; the pooled statement is released in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop; a missing column name throws here
      // rather than producing a half-filled Person.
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
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfPersonality = CursorUtil.getColumnIndexOrThrow(_cursor, "personality");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfVacationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "vacationDays");
      final int _cursorIndexOfVacationDaysDate = CursorUtil.getColumnIndexOrThrow(_cursor, "vacationDaysDate");
      final int _cursorIndexOfPersonnelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "personnelNumber");
      final int _cursorIndexOfMessengerType = CursorUtil.getColumnIndexOrThrow(_cursor, "messengerType");
      final int _cursorIndexOfIsBot = CursorUtil.getColumnIndexOrThrow(_cursor, "isBot");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "__type");
      // Sized to the row count up front; an empty table yields an empty list, not null.
      final List<Person> _result = new ArrayList<Person>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and ends the loop
      // after the last row.
      while(_cursor.moveToNext()) {
        final Person _item;
        _item = new Person();
        // Primitive fields are read without a null check; string fields check isNull first so a
        // SQL NULL becomes a Java null.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // personFlags, rights, objectVersion and vacationDaysDate are read as long values, the
        // other integer fields as int.
        _item.personFlags = _cursor.getLong(_cursorIndexOfPersonFlags);
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.firstName = null;
        } else {
          _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.lastName = null;
        } else {
          _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.orgId = _cursor.getInt(_cursorIndexOfOrgId);
        if (_cursor.isNull(_cursorIndexOfPositionName)) {
          _item.positionName = null;
        } else {
          _item.positionName = _cursor.getString(_cursorIndexOfPositionName);
        }
        if (_cursor.isNull(_cursorIndexOfDepartmentName)) {
          _item.departmentName = null;
        } else {
          _item.departmentName = _cursor.getString(_cursorIndexOfDepartmentName);
        }
        _item.departmentId = _cursor.getInt(_cursorIndexOfDepartmentId);
        if (_cursor.isNull(_cursorIndexOfSkype)) {
          _item.skype = null;
        } else {
          _item.skype = _cursor.getString(_cursorIndexOfSkype);
        }
        if (_cursor.isNull(_cursorIndexOfCellPhone)) {
          _item.cellPhone = null;
        } else {
          _item.cellPhone = _cursor.getString(_cursorIndexOfCellPhone);
        }
        if (_cursor.isNull(_cursorIndexOfWorkPhone)) {
          _item.workPhone = null;
        } else {
          _item.workPhone = _cursor.getString(_cursorIndexOfWorkPhone);
        }
        _item.rights = _cursor.getLong(_cursorIndexOfRights);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMemberIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMemberIds);
        }
        // A NULL memberIds column reaches the converter as null, mirroring how a null string from
        // fromIntegerList was stored on insert.
        _item.memberIds = __integerListConverter.toIntegerList(_tmp);
        if (_cursor.isNull(_cursorIndexOfAvatarColor)) {
          _item.avatarColor = null;
        } else {
          _item.avatarColor = _cursor.getString(_cursorIndexOfAvatarColor);
        }
        _item.avatarId = _cursor.getInt(_cursorIndexOfAvatarId);
        _item.objectVersion = _cursor.getLong(_cursorIndexOfObjectVersion);
        if (_cursor.isNull(_cursorIndexOfLastInviteDateTime)) {
          _item.lastInviteDateTime = null;
        } else {
          _item.lastInviteDateTime = _cursor.getString(_cursorIndexOfLastInviteDateTime);
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendshipRequest);
        // Any non-zero stored value reads as true, so 1 and also 2 map to true and only 0 maps to
        // false.
        _item.IsFriendshipRequest = _tmp_1 != 0;
        _item.weight = _cursor.getDouble(_cursorIndexOfWeight);
        if (_cursor.isNull(_cursorIndexOfPersonality)) {
          _item.personality = null;
        } else {
          _item.personality = _cursor.getString(_cursorIndexOfPersonality);
        }
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item.location = null;
        } else {
          _item.location = _cursor.getString(_cursorIndexOfLocation);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.vacationDays = _cursor.getInt(_cursorIndexOfVacationDays);
        _item.vacationDaysDate = _cursor.getLong(_cursorIndexOfVacationDaysDate);
        if (_cursor.isNull(_cursorIndexOfPersonnelNumber)) {
          _item.personnelNumber = null;
        } else {
          _item.personnelNumber = _cursor.getString(_cursorIndexOfPersonnelNumber);
        }
        _item.messengerType = _cursor.getInt(_cursorIndexOfMessengerType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBot);
        _item.isBot = _tmp_2 != 0;
        // Read without an isNull check, matching the insert side that always binds a string for
        // this column.
        _item.__type = _cursor.getString(_cursorIndexOfType);
        _result.add(_item);
      }
      // Rows come back in whatever order SQLite returns them, since the query has no ORDER BY.
      return _result;
    } finally {
      // Cursor closing and statement release happen even when mapping throws, so neither resource
      // is left open after a failed read.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no required converters to Room; IntegerListConverter is instantiated directly in this
  // class instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
