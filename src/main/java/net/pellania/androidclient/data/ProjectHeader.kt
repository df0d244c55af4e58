/*
 * Read-only project summary: type, access level, name, description, navigator strings and two
 * flags, plus an id through IdProvider.
 */
package net.pellania.androidclient.data

import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter

interface ProjectHeader : SimpleAsyncAdapter.IdProvider {
    val type: Int
    val accessLevel: Int
    val name: String
    val description: String
    val navigator: List<String>
    val isClosed: Boolean
    val isOrgWide: Boolean
}
