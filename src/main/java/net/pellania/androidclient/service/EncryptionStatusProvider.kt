/*
 * Reports whether encryption is on for every authorized user by checking each user's profile
 * through the account controller, computing this once per instance.
 */
package net.pellania.androidclient.service

import javax.inject.Inject

import net.pellania.androidclient.data.Profile
import net.pellania.common.dagger.AppScope
import net.pellania.androidclient.newdesign.account.AccountController

@AppScope
class EncryptionStatusProvider @Inject constructor(private val ac: AccountController) {

    /**
     * Lazy, so the value is fixed at first read; with no authorized users all() returns true.
     */
    val encryptionEnabled by lazy { calculateEncryptionIsEnabled() }

    private fun calculateEncryptionIsEnabled(): Boolean {
        return ac.authorizedUserIds.all { Profile.useEncryption(ac.getUserProfile(it)) }
    }
}
