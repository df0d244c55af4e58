/*
 * Sets one person's right to a fixed level without offering a choice: Write when the
 * organization-wide access is Read, and Read in every other case. The Read case matches the
 * shortcut in SelectAccessForPerson. The right is sent as its id, not as the enum value.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Dependencies
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message.SetPersonAccessRight
import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.whitetea.core.Command

class SelectLowestAccessForPerson(person: Person, currentOrgAccess: KbAccessRight) : Command<Dependencies, Message> by Command.single({ _, _ ->
    if (currentOrgAccess == KbAccessRight.Read) {
        SetPersonAccessRight(person.id, KbAccessRight.Write.id)
    } else {
        SetPersonAccessRight(person.id, KbAccessRight.Read.id)
    }
})
