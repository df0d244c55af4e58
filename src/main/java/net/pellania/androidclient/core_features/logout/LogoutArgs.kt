/*
 * Account key and shadow flag as a Parcelable, so they can be stored in a Bundle.
 */
package net.pellania.androidclient.core_features.logout

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import net.pellania.common.core.account.AccountKey

@Parcelize
data class LogoutArgs(
    val accountKey: AccountKey,
    val shadow: Boolean
) : Parcelable
