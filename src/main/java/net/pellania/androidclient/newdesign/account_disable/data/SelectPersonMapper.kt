/*
 * Builds a SelectPersonEntry from a Person. The avatar data is made from the avatar text, color
 * and URL plus four status flags. The name is resolved through the account key and the controller.
 */
package net.pellania.androidclient.newdesign.account_disable.data

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.core.account.AccountKey

class SelectPersonMapper(private val accountKey: AccountKey, private val ac: AccountController) {

    fun mapToEntry(person: Person): SelectPersonEntry {
        val avatarData = AvatarLoader.AvatarData(
            Person.getAvatarText(accountKey, person, ac),
            Person.getAvatarColor(person),
            person.getAvatarUrl(accountKey),
            person.isFired,
            person.isBot,
            person.isBanned,
            person.isRole)

        // The last argument is isSelected, so every new entry starts unselected.
        return SelectPersonEntry(
            person.id, person.name(accountKey, ac), person.isAdministrator(), avatarData, false
        )
    }
}
