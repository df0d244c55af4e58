/*
 * Holds a captioned group of task ids that can be copied, have one id swapped for another, be
 * written to and read from a JSON object with "Caption" and "TaskIds" fields, and be printed in
 * short form. Both replaceTask and toString lock on the id list itself.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class TaskGroup extends BaseData implements Serializable {

    private static final long serialVersionUID = -6967750344175822920L;
    public String caption = "";
    public List<Long> tasksList = new ArrayList<Long>();

    /**
     * The copy gets its own ArrayList, so later changes to one group's ids do not show up in the
     * other.
     */
    public TaskGroup(TaskGroup tg) {
        caption = tg.caption;
        tasksList = new ArrayList<Long>(tg.tasksList);
    }

    public TaskGroup() {
    }

    /**
     * Because oldId is a Long, tasksList.remove(oldId) resolves to remove(Object) rather than
     * remove(int index), and each call drops only the first match, hence the loop; for example,
     * [5, 7, 5] with 5 replaced by 9 becomes [9, 7]. If oldId is absent, nothing is added.
     */
    public void replaceTask(Long oldId, Long newId) {
        if (tasksList.contains(oldId)) {
            synchronized (tasksList) {
                while (tasksList.contains(oldId)) {
                    tasksList.remove(oldId);
                }

                tasksList.add(0, newId);
            }
        }
    }

    @Override
    public void writeJson(JsonGenerator generator, CacheController cc) throws IOException {
        generator.writeStartObject();
        generator.writeStringField("Caption", caption);
        JsonHelper.writeLongArray("TaskIds", tasksList, generator);

        generator.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jParser, AccountKey ak, CacheController cc) throws IOException {
        // The caller must already have the parser on the object's start token; otherwise nothing
        // is consumed and the fields keep their current values.
        if (jParser.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jParser.getCurrentName();
            // Moves onto the value token so that getText, readLongArrayList or skip read the value
            // and not the field name.
            jParser.nextToken();

            if ("Caption".equals(fieldname)) {
                caption = jParser.getText();
            } else if ("TaskIds".equals(fieldname)) {
                // A new list replaces the old one rather than being merged into it.
                tasksList = JsonHelper.readLongArrayList(jParser);
            } else {
                JsonHelper.skip(jParser);
            }
        }
    }

    @Override
    public String toString() {
        final int MAX_LISTED_COUNT = 30;

        StringBuilder sb = new StringBuilder();
        sb.append("[TaskGroup \"").append(caption).append("\": [");

        synchronized (tasksList) {
            int i = 0;
            for (long t : tasksList) {
                if (i > 0)
                    sb.append(", ");

                // The test runs after a separator but before an id, so up to 31 ids (i from 0 to
                // 30) are printed before ", ...".
                if (i > MAX_LISTED_COUNT) {
                    sb.append("...");
                    break;
                }

                sb.append(t);
                i++;
            }
        }

        return sb.append("]").toString();
    }
}
