/*
 * Base for dated rows of a task adapter: keeps the adapter given at construction and makes each
 * subclass supply a date.
 */
package net.pellania.androidclient.ui.entry;

import java.util.Calendar;

import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd;

public abstract class RowEntry implements CommonEntry {
    protected RowEntry(TaskAdapterNd adapter) {
        this.adapter = adapter;
    }

    private final TaskAdapterNd adapter;

    public TaskAdapterNd getAdapter() {
        return adapter;
    }

    public abstract Calendar getDate();
}
