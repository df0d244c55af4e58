/*
 * Row with no data, of type ProgressEntry; clicks on it are ignored.
 */
package net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry;

public class ProgressEntry extends AbstractDefaultStatusEntry {

    public ProgressEntry() {
        super(Type.ProgressEntry);
    }

}
