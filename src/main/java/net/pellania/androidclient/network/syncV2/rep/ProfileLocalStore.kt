/*
 * Contract for listing every stored account key and for reading or writing each account's profile.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.data.Profile
import net.pellania.common.core.account.AccountKey

interface ProfileLocalStore {
    fun getAllAccountKeys(): List<AccountKey>
    fun getProfile(accountKey: AccountKey): Profile
    fun setProfile(profile: Profile)
}
