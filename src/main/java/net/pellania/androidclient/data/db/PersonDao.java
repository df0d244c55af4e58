/*
 * Room data access for Person rows: insertAll overwrites conflicting rows instead of failing, and
 * selectAll returns the whole table unfiltered.
 */
package net.pellania.androidclient.data.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.pellania.androidclient.data.Person;

@Dao
public interface PersonDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Person> personEntities);

    @Query("SELECT * FROM Person")
    List<Person> selectAll();
}
