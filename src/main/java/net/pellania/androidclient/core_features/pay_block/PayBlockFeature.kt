/*
 * Declares the pay block store contract: its state holds the account key and warning text, and its
 * two messages are the screen's button clicks.
 */
package net.pellania.androidclient.core_features.pay_block

import net.pellania.common.TextProvider
import net.pellania.common.core.account.AccountKey
import net.pellania.whitetea.core.Store

interface PayBlockFeature : Store<PayBlockFeature.State, PayBlockFeature.Message, Unit> {

    data class State(
        val accountKey: AccountKey,
        val warnText: TextProvider
    )

    sealed interface Message {
        data object ChooseAccountClick : Message
        data object ContactUsClick : Message
    }
}
