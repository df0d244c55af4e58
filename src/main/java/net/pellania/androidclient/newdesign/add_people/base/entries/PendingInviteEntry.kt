/*
 * Holds one pending invite row; isResent is a var, so it can change after creation, and
 * PendingInviteViewHolder reads it on every bind.
 */
package net.pellania.androidclient.newdesign.add_people.base.entries

data class PendingInviteEntry(internal val personId: Int, internal val personName: String, internal val isBusinessPartner: Boolean, internal var isResent: Boolean)
