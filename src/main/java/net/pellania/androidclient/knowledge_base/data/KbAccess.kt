/*
 * Holds the access rights, read-only flag, public URL, ancestor info and persons for a knowledge
 * base entity.
 */
package net.pellania.androidclient.knowledge_base.data

import net.pellania.androidclient.data.Person
import net.pellania.contract.data.knowledge_base.KbAncestorInfoDto
import net.pellania.contract.data.knowledge_base.KbFullEntityAccessRightsDto

/**
 * Every field is nullable, so callers must handle each value being absent.
 */
data class KbAccess(
    val accessRights: KbFullEntityAccessRightsDto?,
    val hasReadonlyAccess: Boolean?,
    val publicUrl: String?,
    val kbAncestorInfo: KbAncestorInfoDto?,
    val persons: List<Person>?
)
