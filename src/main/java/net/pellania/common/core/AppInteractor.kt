/*
 * Declares the app-level flow: starting from an intent or a start action, finishing init, logging
 * accounts out, selecting, switching and adding accounts, and returning the screen for a chosen
 * account.
 */
package net.pellania.common.core

import android.content.Intent
import com.github.terrakok.cicerone.androidx.FragmentScreen
import net.pellania.common.core.account.AccountKey

interface AppInteractor {
    fun start()
    fun update(intent: Intent?)
    fun updateWithAction(action: StartAction?)
    fun appInitDone()
    fun logoutUser(accountKey: AccountKey, shadow: Boolean)
    fun logoutAll()
    fun selectAccount(startAction: StartAction?)
    fun changeAccount(accountKey: AccountKey)
    fun changeAccountAndGetScreen(accountKey: AccountKey): FragmentScreen
    fun addAccount(email: String?, baseUrl: String?)
    fun clearPendingAction()
}
