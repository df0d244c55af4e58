/*
 * Holds one person's computed access right, plus whether that person's entry may be edited or
 * deleted.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.androidclient.data.Person
import net.pellania.contract.data.knowledge_base.KbAccessRight

/**
 * Built only for IDs that have a Person in KbPersonAccessCalculator.calculatePersonAccessList.
 */
data class KbPersonAccessInfo(
    val person: Person,
    val personAccess: KbAccessRight,
    val editable: Boolean,
    val deletable: Boolean
)
