/*
 * Outcome states for profile-rights updates. updateProfile returns Completed or Error.
 */
package net.pellania.androidclient.newdesign.account_disable.data

enum class UpdateProfileResult {
    Undefined,
    Completed,
    Error
}
