/*
 * Models the chooser's rows: a single add-account object, and an account entry with its key,
 * current-user flag, organization name and optional person.
 */
package net.pellania.androidclient.newdesign.account

import net.pellania.androidclient.data.Person
import net.pellania.common.core.account.AccountKey

internal sealed class ChooseAccountEntry {
    object AddAccount : ChooseAccountEntry()
    data class Account(
        val id: AccountKey,
        val isCurrentUser: Boolean,
        val organizationName: String,
        val person: Person?
    ) : ChooseAccountEntry()
}
