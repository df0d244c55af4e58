/*
 * Names the actions a form field can ask the edit form to perform, and lets each action carry one
 * argument.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

public enum EditFormActionType {
    EDIT_FORM_ACTION_START_EDIT,
    EDIT_FORM_ACTION_CLEAR,
    EDIT_FORM_ACTION_TAKE_PHOTO,
    EDIT_FORM_ACTION_OPEN_GALLERY,
    EDIT_FORM_ACTION_OPEN_FILES,
    EDIT_FORM_ACTION_ADD_SIGNATURE,
    EDIT_FORM_ACTION_REMOVE_FILE,
    EDIT_FORM_ACTION_ONLY_EDIT_TYPE,
    EDIT_FORM_ACTION_EDIT_TABLE_ROW,
    EDIT_FORM_ACTION_REMOVE_TABLE_ROW,
    EDIT_FORM_ACTION_RADIO_BUTTON_SELECTED,
    EDIT_FORM_ACTION_PHONE_COUNTRY_CODE_SELECTED,
    EDIT_FORM_ACTION_PHONE_SELECTED,
    EDIT_FORM_ACTION_PHONE_EXTENSION_EDIT_SELECTED,
    EDIT_FORM_ACTION_ADD_CATALOG_ITEM,
    EDIT_FORM_ACTION_REMOVE_CATALOG_ITEM;

    /**
     * Each constant is a single shared instance, so a later setData overwrites the argument that
     * any earlier holder of the same constant reads through getData.
     */
    private Object mArg;

    public EditFormActionType setData(Object argument) {
        this.mArg = argument;
        return this;
    }

    public Object getData() {
        return mArg;
    }
}
