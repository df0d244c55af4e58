/*
 * Outcome of disableAccount: success, one server logic error, or any other failure.
 */
package net.pellania.androidclient.newdesign.account_disable.data

enum class AccountDisableResult {
    Completed,
    LogicError,
    Error
}
