/*
 * Declares how accounts are kept with their person cookie, region and flags, and how the email and
 * base domain of the last login are remembered.
 */
package net.pellania.common.core.account

import okhttp3.Cookie

interface AccountStore {
    fun getAccounts(): List<Account>
    fun getLastBaseUrl(): String?
    fun getLastEmail(): String
    fun storeAccount(
        accountKey: AccountKey,
        personCookie: Cookie,
        region: Int,
        featureFlags: List<Int>,
        profileFlags: Long
    )
    fun setLastLogin(email: String, baseDomain: String)
}
