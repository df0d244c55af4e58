package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;

/**
 * The title of a group of form fields. Its sub-fields stand below it while it is expanded; the
 * adapter adds or removes them when the title is clicked.
 */
public class FormFieldTitleEntry extends FormFieldEntryBase {

    private boolean expanded;

    public FormFieldTitleEntry(FormField ff, FieldData fd, Integer parentId, boolean expanded, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getViewType() {
        return FormTaskAdapter.FORM_FIELD_TITLE_TYPE;
    }
}
