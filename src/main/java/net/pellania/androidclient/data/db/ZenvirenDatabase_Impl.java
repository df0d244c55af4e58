/*
 * Opens the per-account SQLite file for Room and keeps its two tables in the shape the entities
 * expect. createOpenHelper wires a delegate into Room's open helper. A new file gets both tables
 * and the identity hash, while a created or migrated file is checked table by table against the
 * expected columns. User callbacks run after creation, after destructive drops and on every open.
 * DAO instances are made on first request and then shared, and clearAllTables empties both tables
 * without touching the schema before checkpointing and vacuuming the file.
 */
package net.pellania.androidclient.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.lang.Class;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of ZenvirenDatabase: creates and checks the Person and Project tables and
 * hands out one DAO of each kind per database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZenvirenDatabase_Impl extends ZenvirenDatabase {
  // volatile so that a thread taking the unlocked fast path in getPersonDAO sees a fully built
  // DAO, not a half-published reference.
  private volatile PersonDao _personDao;

  private volatile ProjectDao _projectDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 8 is the schema version this code expects; Room compares it with the version stored in the
    // file and migrates when the file is older. It has to stay equal to ZenvirenDatabase.VERSION.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Same SQL as CREATE_PERSON in ZenvirenDatabase, so a new file and a rebuilt one end up
        // with identical tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Person` (`id` INTEGER NOT NULL, `personFlags` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `status` TEXT, `orgId` INTEGER NOT NULL, `positionName` TEXT, `departmentName` TEXT, `departmentId` INTEGER NOT NULL, `skype` TEXT, `cellPhone` TEXT, `workPhone` TEXT, `rights` INTEGER NOT NULL, `memberIds` TEXT, `avatarColor` TEXT, `avatarId` INTEGER NOT NULL, `objectVersion` INTEGER NOT NULL, `lastInviteDateTime` TEXT, `IsFriendshipRequest` INTEGER NOT NULL, `weight` REAL NOT NULL, `personality` TEXT, `location` TEXT, `email` TEXT, `vacationDays` INTEGER NOT NULL, `vacationDaysDate` INTEGER NOT NULL, `personnelNumber` TEXT, `messengerType` INTEGER NOT NULL, `isBot` INTEGER NOT NULL, `__type` TEXT, PRIMARY KEY(`id`))");
        // Matches CREATE_PROJECT: 18 columns, with id as the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`__type` TEXT, `id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `parentId` INTEGER NOT NULL, `memberIds` TEXT, `managerIds` TEXT, `defaultPersonId` INTEGER NOT NULL, `defaultApprovalIdsBySteps` TEXT, `_formId` INTEGER NOT NULL, `navigator` TEXT, `projectFlags` INTEGER NOT NULL, `organizationId` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `color` TEXT, `objectVersion` INTEGER NOT NULL, `imaps` TEXT, `_unaccessed` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Creates Room's own bookkeeping table, which holds the identity hash written on the next
        // line.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The hash stored here must equal the identity hash handed to RoomOpenHelper below; Room
        // refuses to open an existing file whose stored hash differs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd7e3bf98fa781aa8224b550d42480174')");
      }

      // Room calls this when it falls back to a destructive migration; callbacks are told once
      // both tables are gone, and the tables are then created anew and empty.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Person`");
        db.execSQL("DROP TABLE IF EXISTS `Project`");
        // mCallbacks is null when the builder was given no callbacks, hence the null check here
        // and in onCreate and onOpen.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs only for a new file, after createAllTables; a file that is migrated or rebuilt does
      // not pass through here.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // a callback that queries through Room finds both ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step and removes Room's full-text sync triggers, so a
        // migration can drop and recreate tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Expected shape of Person: 29 columns keyed by name, so column order does not matter.
        // Each column carries its SQL type, its NOT NULL flag and its primary-key position (1 for
        // id, 0 for the rest). For example, a file whose weight column is INTEGER instead of REAL
        // fails the comparison.
        final HashMap<String, TableInfo.Column> _columnsPerson = new HashMap<String, TableInfo.Column>(29);
        _columnsPerson.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("personFlags", new TableInfo.Column("personFlags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("orgId", new TableInfo.Column("orgId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("positionName", new TableInfo.Column("positionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("departmentName", new TableInfo.Column("departmentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("departmentId", new TableInfo.Column("departmentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("skype", new TableInfo.Column("skype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("cellPhone", new TableInfo.Column("cellPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("workPhone", new TableInfo.Column("workPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("rights", new TableInfo.Column("rights", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("memberIds", new TableInfo.Column("memberIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("avatarColor", new TableInfo.Column("avatarColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("avatarId", new TableInfo.Column("avatarId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("objectVersion", new TableInfo.Column("objectVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("lastInviteDateTime", new TableInfo.Column("lastInviteDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("IsFriendshipRequest", new TableInfo.Column("IsFriendshipRequest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("personality", new TableInfo.Column("personality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("vacationDays", new TableInfo.Column("vacationDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("vacationDaysDate", new TableInfo.Column("vacationDaysDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("personnelNumber", new TableInfo.Column("personnelNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("messengerType", new TableInfo.Column("messengerType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("isBot", new TableInfo.Column("isBot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("__type", new TableInfo.Column("__type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPerson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPerson = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPerson = new TableInfo("Person", _columnsPerson, _foreignKeysPerson, _indicesPerson);
        // Reads the table's actual columns, foreign keys and indexes from the file.
        final TableInfo _existingPerson = TableInfo.read(db, "Person");
        // Room runs this check after creating or migrating the file. Any difference ends it with
        // both descriptions, and Room throws with this message; Project is checked only when
        // Person passed.
        if (!_infoPerson.equals(_existingPerson)) {
          return new RoomOpenHelper.ValidationResult(false, "Person(net.pellania.androidclient.data.Person).\n"
                  + " Expected:\n" + _infoPerson + "\n"
                  + " Found:\n" + _existingPerson);
        }
        // The same check for Project, with 18 columns; id is again the only primary-key column.
        final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(18);
        _columnsProject.put("__type", new TableInfo.Column("__type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("memberIds", new TableInfo.Column("memberIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("managerIds", new TableInfo.Column("managerIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("defaultPersonId", new TableInfo.Column("defaultPersonId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("defaultApprovalIdsBySteps", new TableInfo.Column("defaultApprovalIdsBySteps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("_formId", new TableInfo.Column("_formId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("navigator", new TableInfo.Column("navigator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("projectFlags", new TableInfo.Column("projectFlags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("organizationId", new TableInfo.Column("organizationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("objectVersion", new TableInfo.Column("objectVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("imaps", new TableInfo.Column("imaps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("_unaccessed", new TableInfo.Column("_unaccessed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProject = new TableInfo("Project", _columnsProject, _foreignKeysProject, _indicesProject);
        final TableInfo _existingProject = TableInfo.read(db, "Project");
        if (!_infoProject.equals(_existingProject)) {
          return new RoomOpenHelper.ValidationResult(false, "Project(net.pellania.androidclient.data.Project).\n"
                  + " Expected:\n" + _infoProject + "\n"
                  + " Found:\n" + _existingProject);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d7e3bf98fa781aa8224b550d42480174", "dc47eb8801265780b6f372b2722784ad");
    // The helper is built with the name from the configuration and this callback; opening it
    // drives the create, migrate, validate and open steps above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow or view tables, so the tracker watches only Person and Project and notifies
    // observers of writes to either.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Person","Project");
  }

  // Removes every row but keeps the tables, the schema version and the identity hash.
  // assertNotMainThread throws if this is called on the main thread.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Opens the writable database, creating or migrating the file first if it was not yet open.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Person`");
      _db.execSQL("DELETE FROM `Project`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Copies the write-ahead log into the main file; the returned cursor is closed at once,
      // since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller already held one, the endTransaction
      // above closed only the nested level, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry per DAO; both lists are empty, so the builder needs no supplied converters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PersonDao.class, PersonDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProjectDao.class, ProjectDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, so there are no automatic migrations and version changes go only through the
    // migrations declared on ZenvirenDatabase.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty for the same reason; Room adds no steps beside the declared ones.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public PersonDao getPersonDAO() {
    // Once the DAO exists, it is returned without locking.
    if (_personDao != null) {
      return _personDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads arriving together still create only one
        // PersonDao_Impl.
        if(_personDao == null) {
          _personDao = new PersonDao_Impl(this);
        }
        return _personDao;
      }
    }
  }

  @Override
  public ProjectDao getProjectDAO() {
    // Returns the shared ProjectDao_Impl; only the first caller builds it.
    if (_projectDao != null) {
      return _projectDao;
    } else {
      synchronized(this) {
        // Same double check as for persons, with the same volatile field rule.
        if(_projectDao == null) {
          _projectDao = new ProjectDao_Impl(this);
        }
        return _projectDao;
      }
    }
  }
}
