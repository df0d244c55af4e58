/*
 * Supplies a fixed user id, given at construction, through UserIdProvider.
 */
package net.pellania.androidclient.network.syncV2.rep

class UserIdProviderImpl(override val userId: Int) : UserIdProvider
