/*
 * Holds the id, names, background text, color and avatar URL that AdminViewHolder draws for one
 * person row.
 */
package net.pellania.androidclient.newdesign.add_people.base.entries

data class AdminEntry(internal val id: Int, internal val name: String, internal val departmentName: String, internal val backgroundText: String, internal val backgroundColor: Int, internal val avatarUrl: String?)
