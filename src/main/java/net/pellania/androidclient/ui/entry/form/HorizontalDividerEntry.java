/*
 * Places a visual separator in the form list; it has no field or data, so the base field checks
 * all report false for it.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;

    public class HorizontalDividerEntry extends FormFieldEntryBase {

        public HorizontalDividerEntry(Integer parentId, FormTaskAdapter adapter) {
            super(null, null, parentId, adapter);
        }

        @Override
        public int getViewType() {
            return 6;
        }
    }
