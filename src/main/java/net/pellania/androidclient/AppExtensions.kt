/*
 * Gets the UserComponent for a user id, delegating to applicationContext until the receiver is a
 * P.
 */
package net.pellania.androidclient

import android.content.Context
import net.pellania.androidclient.di.network.UserComponent

fun Context.userComponent(userId: Int): UserComponent {
    return if (this is P) getUserComponent(userId) else this.applicationContext.userComponent(userId)
}
