/*
 * Answers small account questions from the person cache and the account controller. It resolves a
 * user id to a Person, and it checks whether any authorized account matches a given domain or
 * email, comparing case-insensitively.
 */
package net.pellania.androidclient.helpers

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.domain

object AcHelp {
    private const val TAG: String = "AcHelp"

    @JvmStatic
    fun getUser(userId: Int, cc: CacheController): Person? {
        var person: Person? = cc.getPerson(userId)
        // A cache miss still yields a Person built from the id alone, so this method never hands
        // back null.
        if (person == null) {
            _L.w(TAG, "getUser: person is null, userId: %d", userId)
            person = Person(userId)
        }
        return person
    }

    @JvmStatic
    fun hasProfileWithBaseDomain(domain: String?, ac: AccountController): Boolean {
        val accounts: List<AccountKey> = ac.authorizedAccountKeys
        if (!accounts.isEmpty()) {
            for (accountKey in accounts) {
                val cacheDomain: String? = accountKey.domain()
                // Kotlin's nullable equals treats two nulls as equal, so a null domain matches a
                // key whose domain() is null.
                if (cacheDomain.equals(domain, ignoreCase = true))
                    return true
            }
        }

        return false
    }

    @JvmStatic
    fun hasProfileWithEmail(email: String?, ac: AccountController): Boolean =
        email != null && ac.authorizedAccountKeys.any { email.equals(ac.getUserProfile(it)?.eMail, ignoreCase = true) }
}
