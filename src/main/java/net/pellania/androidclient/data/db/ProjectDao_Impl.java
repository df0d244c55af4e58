/*
 * Moves Project objects between memory and the Project table of the per-account database. The
 * constructor builds two statement adapters once: an upsert keyed by id and a delete by id.
 * insertAll and delete each run their adapter over a whole list inside one transaction, and
 * selectAll reads every row back into new Project objects. The four converter fields turn the
 * list-valued fields into text columns on the way in and back into lists on the way out, with the
 * same instance handling both directions.
 */
package net.pellania.androidclient.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.data.Project;

import net.pellania.androidclient.data.db.database_converters.DoubleNestedIntegerListConverter;
import net.pellania.androidclient.data.db.database_converters.ImapListConverter;
import net.pellania.androidclient.data.db.database_converters.IntegerListConverter;
import net.pellania.androidclient.data.db.database_converters.StringListConverter;

/**
 * Room DAO backed by the Project table. The column order in the insert SQL must match the bind
 * indexes below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProjectDao_Impl implements ProjectDao {
  // The database every method runs on: transactions begin and end on it, and selectAll queries
  // through it.
  private final RoomDatabase __db;

  // Built once in the constructor; insertAll hands it the whole list, and it binds and executes
  // its statement once per project.
  private final EntityInsertionAdapter<Project> __insertionAdapterOfProject;

  // Used only by delete, and binds just the id of each project.
  private final EntityDeletionOrUpdateAdapter<Project> __deletionAdapterOfProject;

  // One instance per DAO, shared by bind and selectAll; memberIds and managerIds both go through
  // it.
  private final IntegerListConverter __integerListConverter = new IntegerListConverter();

  private final DoubleNestedIntegerListConverter __doubleNestedIntegerListConverter = new DoubleNestedIntegerListConverter();

  private final StringListConverter __stringListConverter = new StringListConverter();

  // Encodes imaps in bind and decodes them in selectAll.
  private final ImapListConverter __imapListConverter = new ImapListConverter();

  // Only builds the adapters; no table is read or written until one of the methods runs.
  public ProjectDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Bind positions must match the column order in the insert statement; shifting one column
    // shifts every value after it.
    this.__insertionAdapterOfProject = new EntityInsertionAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes this an upsert on the primary key id: inserting project 7 when a row
        // with id 7 already exists deletes that row and writes the new one, so the table never
        // holds two rows for one id. The eighteen columns take eighteen placeholders, which are
        // bound 1 to 18 below.
        return "INSERT OR REPLACE INTO `Project` (`__type`,`id`,`name`,`description`,`parentId`,`memberIds`,`managerIds`,`defaultPersonId`,`defaultApprovalIdsBySteps`,`_formId`,`navigator`,`projectFlags`,`organizationId`,`sortOrder`,`color`,`objectVersion`,`imaps`,`_unaccessed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        // Android's statement rejects a null passed to bindString, so every nullable text field
        // goes through this check and is written as SQL NULL instead.
        if (value.__type == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.__type);
        }
        // Primitive fields cannot be null, so they are bound directly; all of their columns are
        // NOT NULL.
        stmt.bindLong(2, value.id);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.description);
        }
        stmt.bindLong(5, value.parentId);
        // Both id lists are encoded as text by the same converter, and a null encoding goes to
        // NULL like the plain strings.
        final String _tmp = __integerListConverter.fromIntegerList(value.memberIds);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = __integerListConverter.fromIntegerList(value.managerIds);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        stmt.bindLong(8, value.defaultPersonId);
        // The nested list is flattened into one text column; a null result from the converter is
        // stored as SQL NULL.
        final String _tmp_2 = __doubleNestedIntegerListConverter.fromDoubleNestedIntegerList(value.defaultApprovalIdsBySteps);
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        stmt.bindLong(10, value._formId);
        final String _tmp_3 = __stringListConverter.fromStringList(value.navigator);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        // projectFlags and objectVersion are bound as long and read back with getLong, so their
        // full 64-bit values round-trip.
        stmt.bindLong(12, value.projectFlags);
        stmt.bindLong(13, value.organizationId);
        stmt.bindLong(14, value.sortOrder);
        if (value.color == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.color);
        }
        stmt.bindLong(16, value.objectVersion);
        final String _tmp_4 = __imapListConverter.fromImapList(value.imaps);
        if (_tmp_4 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_4);
        }
        // Stored as 1 or 0; reading treats any nonzero value as true.
        final int _tmp_5 = value._unaccessed ? 1 : 0;
        stmt.bindLong(18, _tmp_5);
      }
    };
    // Deletion matches on id alone, so only the primary key of each passed project matters.
    this.__deletionAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Project` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  // The whole list goes in one transaction: if any row fails, setTransactionSuccessful is never
  // reached and endTransaction rolls back every row of this call. An empty list commits with no
  // change.
  @Override
  public void insertAll(List<Project> projects) {
    // Room's guard against calling this blocking method from within a suspending transaction; it
    // throws in that case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProject.insert(projects);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when insert throws, so the transaction is never left open; it commits only if
      // setTransactionSuccessful ran.
      __db.endTransaction();
    }
  }

  // Follows the same transaction rule as insertAll. A project whose id has no row deletes nothing
  // and raises no error, and the deleted-row count that handleMultiple returns is dropped.
  @Override
  public void delete(List<Project> projects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfProject.handleMultiple(projects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // There is no WHERE and no ORDER BY, so every row comes back in whatever order SQLite returns
  // them; a caller that needs an order sorts the list itself.
  @Override
  public List<Project> selectAll() {
    final String _sql = "SELECT * FROM Project";
    // Zero bind arguments; the statement comes from Room's pool and goes back to it in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once; a renamed or missing column throws here instead
      // of mapping wrong data.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "__type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfMemberIds = CursorUtil.getColumnIndexOrThrow(_cursor, "memberIds");
      final int _cursorIndexOfManagerIds = CursorUtil.getColumnIndexOrThrow(_cursor, "managerIds");
      final int _cursorIndexOfDefaultPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultPersonId");
      final int _cursorIndexOfDefaultApprovalIdsBySteps = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultApprovalIdsBySteps");
      final int _cursorIndex_formId = CursorUtil.getColumnIndexOrThrow(_cursor, "_formId");
      final int _cursorIndexOfNavigator = CursorUtil.getColumnIndexOrThrow(_cursor, "navigator");
      final int _cursorIndexOfProjectFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "projectFlags");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfObjectVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "objectVersion");
      final int _cursorIndexOfImaps = CursorUtil.getColumnIndexOrThrow(_cursor, "imaps");
      final int _cursorIndex_unaccessed = CursorUtil.getColumnIndexOrThrow(_cursor, "_unaccessed");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Project _item;
        _item = new Project();
        // getString returns null for a NULL column, so nullable text fields come back null, as
        // they were bound.
        _item.__type = _cursor.getString(_cursorIndexOfType);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMemberIds);
        _item.memberIds = __integerListConverter.toIntegerList(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfManagerIds);
        _item.managerIds = __integerListConverter.toIntegerList(_tmp_1);
        _item.defaultPersonId = _cursor.getInt(_cursorIndexOfDefaultPersonId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDefaultApprovalIdsBySteps);
        _item.defaultApprovalIdsBySteps = __doubleNestedIntegerListConverter.toDoubleNestedIntegerList(_tmp_2);
        // _formId is read as long while id, parentId and organizationId are read as int; those
        // would be truncated beyond the int range.
        _item._formId = _cursor.getLong(_cursorIndex_formId);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfNavigator);
        _item.navigator = __stringListConverter.toStringList(_tmp_3);
        _item.projectFlags = _cursor.getLong(_cursorIndexOfProjectFlags);
        _item.organizationId = _cursor.getInt(_cursorIndexOfOrganizationId);
        _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        _item.color = _cursor.getString(_cursorIndexOfColor);
        _item.objectVersion = _cursor.getLong(_cursorIndexOfObjectVersion);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfImaps);
        // Each converted column is decoded by the same converter that encoded it; changing a
        // converter's format breaks rows already on disk.
        _item.imaps = __imapListConverter.toImapList(_tmp_4);
        final boolean _tmp_5;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndex_unaccessed);
        _tmp_5 = _tmp_6 != 0;
        _item._unaccessed = _tmp_5;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled statement are released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty list: this DAO creates its own converter instances, so none has to be supplied to the
  // database builder.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
