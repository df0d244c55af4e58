/*
 * Declares Room access to Project rows: a bulk insert that replaces on conflict, a bulk delete,
 * and a read of the whole table.
 */
package net.pellania.androidclient.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ProjectDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Project> projects);

    @Delete
    void delete(List<Project> projects);

    @Query("SELECT * FROM Project")
    List<Project> selectAll();
}
