/*
 * Decides how to change one person's access to the entity. If the organization-wide access is
 * Read, it skips the choice and sets the person straight to Write. Otherwise it emits
 * SelectPersonAccessRight with the person's display name and a Read/ReadWrite option map whose
 * flags mark the current choice.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Dependencies
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message.SelectPersonAccessRight
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message.SetPersonAccessRight
import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.whitetea.core.Command

class SelectAccessForPerson(person: Person, currentOrgAccess: KbAccessRight, currentPersonAccess: KbAccessRight?) : Command<Dependencies, Message> by Command.single({ _, deps ->

    if (currentOrgAccess == KbAccessRight.Read) {
        return@single SetPersonAccessRight(person.id, KbAccessRight.Write.id)
    }

    /**
     * With no current personal right, Read is preselected. Otherwise Read is ticked only on an
     * exact match, and ReadWrite follows KbAccessCalculator.isEditor.
     */
    val personAccessRights = if (currentPersonAccess == null) {
        mutableMapOf(
            KbAccessRight.Read to true,
            KbAccessRight.ReadWrite to false
        )
    } else {
        mutableMapOf(
            KbAccessRight.Read to (KbAccessRight.Read == currentPersonAccess),
            KbAccessRight.ReadWrite to KbAccessCalculator.isEditor(currentPersonAccess))
    }

    SelectPersonAccessRight(person.id, person.name(deps.accountKey, deps.ac), personAccessRights)
})
