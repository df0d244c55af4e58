/*
 * Names the kinds of change a script result entry carries, in plain and Async variants.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution;

public enum MethodType {
    setValue,
    setValueAsync,
    setValues,
    setValuesAsync,
    validate,
    validateAsync,
    setFilter,
    setFilterAsync,
    setStatus,
    setVisibility
}
