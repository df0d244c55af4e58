/*
 * Turns a list of person access DTOs into a mutable map from person id to KbAccessRight.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.contract.data.knowledge_base.KbPersonAccessRightDto

internal fun List<KbPersonAccessRightDto>.toMap() =
    mutableMapOf<Int, KbAccessRight>().also {
        // Entries with a null personId are skipped, and a repeated id keeps the right from its
        // last entry.
        forEach { personRights ->
            personRights.personId?.let { personId ->
                it[personId] = with(KbAccessCalculator) { personRights.accessRight.toKbAccessRight() }
            }
        }
    }
