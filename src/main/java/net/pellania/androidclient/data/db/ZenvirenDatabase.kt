/*
 * Defines the schema version, the table SQL and the file location of the per-account Room
 * database, along with the migrations that bring an older file to the current version. Every
 * migration uses the two CREATE statements to drop both tables and create them again empty, so no
 * migration converts rows. ZenvirenDatabase_Impl implements the two DAO properties and creates and
 * checks the tables against the same definitions.
 */
package net.pellania.androidclient.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.data.db.database_converters.DoubleNestedIntegerListConverter
import net.pellania.androidclient.data.db.database_converters.ImapListConverter
import net.pellania.androidclient.data.db.database_converters.IntegerListConverter
import net.pellania.androidclient.data.db.database_converters.StringListConverter
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.pathString

/**
 * The per-account cache database: the persons and projects (lists and forms) the server sent. It
 * holds nothing that the next sync cannot bring back.
 */
@Database(entities = [Person::class, Project::class], version = ZenvirenDatabase.VERSION, exportSchema = false)
@TypeConverters(
    IntegerListConverter::class,
    DoubleNestedIntegerListConverter::class,
    StringListConverter::class,
    ImapListConverter::class
)
abstract class ZenvirenDatabase : RoomDatabase() {

    abstract val personDAO: PersonDao

    abstract val projectDAO: ProjectDao

    companion object {
        /**
         * Must equal the version that the open helper in ZenvirenDatabase_Impl expects and the end
         * of the last migration below; raising it without adding a step leaves files at the old
         * version with no path forward.
         */
        const val VERSION = 8

        /**
         * Has to match the Person table that ZenvirenDatabase_Impl creates and checks column by
         * column; a table rebuilt from a different definition fails that check after the
         * migration.
         */
        internal const val CREATE_PERSON = "CREATE TABLE IF NOT EXISTS `Person` (`id` INTEGER NOT NULL, `personFlags` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `status` TEXT, `orgId` INTEGER NOT NULL, `positionName` TEXT, `departmentName` TEXT, `departmentId` INTEGER NOT NULL, `skype` TEXT, `cellPhone` TEXT, `workPhone` TEXT, `rights` INTEGER NOT NULL, `memberIds` TEXT, `avatarColor` TEXT, `avatarId` INTEGER NOT NULL, `objectVersion` INTEGER NOT NULL, `lastInviteDateTime` TEXT, `IsFriendshipRequest` INTEGER NOT NULL, `weight` REAL NOT NULL, `personality` TEXT, `location` TEXT, `email` TEXT, `vacationDays` INTEGER NOT NULL, `vacationDaysDate` INTEGER NOT NULL, `personnelNumber` TEXT, `messengerType` INTEGER NOT NULL, `isBot` INTEGER NOT NULL, `__type` TEXT, PRIMARY KEY(`id`))"

        internal const val CREATE_PROJECT = "CREATE TABLE IF NOT EXISTS `Project` (`__type` TEXT, `id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `parentId` INTEGER NOT NULL, `memberIds` TEXT, `managerIds` TEXT, `defaultPersonId` INTEGER NOT NULL, `defaultApprovalIdsBySteps` TEXT, `_formId` INTEGER NOT NULL, `navigator` TEXT, `projectFlags` INTEGER NOT NULL, `organizationId` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `color` TEXT, `objectVersion` INTEGER NOT NULL, `imaps` TEXT, `_unaccessed` INTEGER NOT NULL, PRIMARY KEY(`id`))"

        /**
         * One file per account, beside (not inside) the account's data folder, which the cache
         * reset deletes while the database stays open.
         */
        @JvmStatic
        fun getName(accountKey: AccountKey, baseDataDir: File): String =
            File(File(baseDataDir, "databases"), accountKey.pathString() + ".db").absolutePath

        /**
         * The tables only cache server data, so an older file is brought to the current schema
         * by building its tables anew; the next sync fills them again.
         */
        private fun rebuild(startVersion: Int, endVersion: Int) = object : Migration(startVersion, endVersion) {
            // Dropping comes first because CREATE TABLE IF NOT EXISTS leaves an existing table
            // untouched; without the drops, the old columns would survive and fail the schema
            // check.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `Person`")
                db.execSQL("DROP TABLE IF EXISTS `Project`")
                db.execSQL(CREATE_PERSON)
                db.execSQL(CREATE_PROJECT)
            }
        }

        /**
         * Each step covers one version, and Room chains single steps: a file at version 3 runs
         * five rebuilds, 3→4 through 7→8, and ends with the same empty tables that a single
         * rebuild gives.
         */
        @JvmField val MIGRATION_1_2: Migration = rebuild(1, 2)
        @JvmField val MIGRATION_2_3: Migration = rebuild(2, 3)
        @JvmField val MIGRATION_3_4: Migration = rebuild(3, 4)
        @JvmField val MIGRATION_4_5: Migration = rebuild(4, 5)
        @JvmField val MIGRATION_5_6: Migration = rebuild(5, 6)
        @JvmField val MIGRATION_6_7: Migration = rebuild(6, 7)
        @JvmField val MIGRATION_7_8: Migration = rebuild(7, 8)
    }
}
