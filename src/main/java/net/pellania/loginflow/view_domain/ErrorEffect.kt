/*
 * Wraps a UiError as a one-field effect value.
 */
package net.pellania.loginflow.view_domain

data class ErrorEffect(val error: UiError)
