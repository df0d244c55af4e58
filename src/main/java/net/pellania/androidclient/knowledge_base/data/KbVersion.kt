/*
 * Describes one version: its id, title, date, number and editor name.
 */
package net.pellania.androidclient.knowledge_base.data

import java.util.Date

data class KbVersion(
    val id: String,
    val title: String,
    val date: Date,
    val version: Int,
    val editorName: String
)
