/*
 * Id and display text of the task picked as a link.
 */
package net.pellania.androidclient.newdesign.select_form_link

data class SelectedTask(val id: Long, val subject: String)
