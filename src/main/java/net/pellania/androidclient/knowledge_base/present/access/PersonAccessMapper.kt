/*
 * Turns a Person and its knowledge-base access right into a KbPersonAccessEntry for the list. Name
 * and avatar text are resolved through the account key and AccountController, the access right
 * becomes a localized label, and the editable and deletable flags pass through unchanged.
 */
package net.pellania.androidclient.knowledge_base.present.access

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.knowledge_base.domain.model.KbPersonAccessEntry
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.resources.R

class PersonAccessMapper(
    private val accountKey: AccountKey,
    private val ac: AccountController
) {
    fun mapToEntry(
        person: Person,
        personAccess: KbAccessRight,
        editable: Boolean,
        deletable: Boolean
    ) = KbPersonAccessEntry(
        id = person.id,
        name = person.name(accountKey, ac),
        permission = mapAccessToString(personAccess),
        editable,
        deletable,
        AvatarLoader.AvatarData(
            Person.getAvatarText(accountKey, person, ac),
            Person.getAvatarColor(person),
            person.getAvatarUrl(accountKey),
            person.isFired(),
            person.isBot,
            person.isBanned(),
            person.isRole()
        )
    )

    /**
     * The when lists every KbAccessRight case with no else branch; Write and ReadWrite both map to
     * the editor label, so the two rights look identical in the list, and None shows the no-access
     * label.
     */
    fun mapAccessToString(accessRight: KbAccessRight): String = when (accessRight) {
        KbAccessRight.None -> ResourceUtils.string(R.string.kb_no_access)
        KbAccessRight.Read -> ResourceUtils.string(R.string.kb_reader)
        KbAccessRight.Write -> ResourceUtils.string(R.string.kb_editor)
        KbAccessRight.ReadWrite -> ResourceUtils.string(R.string.kb_editor)
    }
}
