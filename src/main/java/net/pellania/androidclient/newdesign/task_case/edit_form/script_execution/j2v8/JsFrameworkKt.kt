package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8

/**
 * Log tag for the JS framework side.
 */
private const val TAG = "JsFramework"
