/*
 * Declares reading all Person records and inserting a list of them.
 */
package net.pellania.androidclient.data;

import java.util.List;

public interface PersonDao {
    List<Person> selectAll();

    void insertAll(List<Person> persons);
}
