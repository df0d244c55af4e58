/*
 * Holds the values an access screen draws: a loading flag, parent-topic inheritance, company-wide
 * and per-person access, sharing options, and which controls are deactivated.
 */
package net.pellania.androidclient.knowledge_base.present.access

import net.pellania.androidclient.knowledge_base.domain.model.KbPersonAccessEntry

data class AccessScreenModel(
    val loading: Boolean,
    val parentTopic: String?,
    val inheritParentAccess: Boolean?,
    val companyAccess: String,
    val companyAccessDeactivated: Boolean,
    val personAccesses: List<KbPersonAccessEntry>,
    val addPerson: Boolean?,
    val share: Boolean?,
    val urlShare: String?,
    val shareDeactivated: Boolean,
    val applyDeactivated: Boolean = true
)
