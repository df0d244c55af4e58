/*
 * One person's right change, as bit masks of granted and revoked right ids.
 */
package net.pellania.androidclient.knowledge_base.domain.access

data class KbChangedRights(
    val grantedRights: Int?,
    val revokedRights: Int?
)
