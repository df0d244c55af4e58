/*
 * Holds a calendar date and an integer duration, either of which may be null.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.temp_field_data_storage

import java.util.Calendar

class FieldDataDate(val date: Calendar?, val duration: Int?) {
}
