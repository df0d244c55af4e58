/*
 * Closed set of errors: a dialog with an optional title, a snackbar, or Suspend, which carries no
 * data.
 */
package net.pellania.loginflow.view_domain

import net.pellania.common.TextProvider

sealed interface Error {
    data class Dialog(val title: TextProvider?, val description: TextProvider): Error
    data class SnackBar(val text: TextProvider): Error
    data object Suspend : Error
}
