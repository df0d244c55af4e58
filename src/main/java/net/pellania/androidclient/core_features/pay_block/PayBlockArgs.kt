/*
 * Parcelable holder of the account key and its raw profile and organization flags, passed as
 * fragment arguments.
 */
package net.pellania.androidclient.core_features.pay_block

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import net.pellania.common.core.account.AccountKey

@Parcelize
data class PayBlockArgs(
    val accountKey: AccountKey,
    val profileFlags: Long,
    val orgFlags: Long
) : Parcelable
