/*
 * Base type for suggestion list rows; the kind of row is fixed in type when the row is
 * constructed.
 */
package net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry;

public abstract class AbstractDefaultStatusEntry {

    public enum Type {
        DefaultStatusEntry,
        ProgressEntry
    }

    public final Type type;

    AbstractDefaultStatusEntry(Type type) {
        this.type = type;
    }
}
