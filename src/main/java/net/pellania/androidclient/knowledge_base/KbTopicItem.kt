/*
 * Holds a knowledge-base entry's id, optional title, parent and order, plus its entity type,
 * access right and two visibility flags.
 */
package net.pellania.androidclient.knowledge_base

import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.contract.data.knowledge_base.KbEntityType

data class KbTopicItem(val id: String, val title: String?, val parentTopicId: String?, val type: KbEntityType, val order: Int?, val accessRight: KbAccessRight, val `public`: Boolean, val openForOrganization: Boolean)
