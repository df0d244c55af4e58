/*
 * Holds a button's display state as two flags, loading and enabled.
 */
package net.pellania.loginflow.view_domain.models

data class ButtonModel(val isLoading: Boolean, val enabled: Boolean)
