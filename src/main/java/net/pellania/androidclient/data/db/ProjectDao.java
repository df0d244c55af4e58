/*
 * Room data access for Project rows: a conflict-replacing bulk insert, a bulk delete of the given
 * entities, and an unfiltered read of the whole table.
 */
package net.pellania.androidclient.data.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.pellania.androidclient.data.Project;

@Dao
public interface ProjectDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Project> projectEntities);

    @Delete
    void delete(List<Project> projectsToDelete);

    @Query("SELECT * FROM Project")
    List<Project> selectAll();
}
