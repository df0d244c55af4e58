/*
 * Holds the error forms the screens render: a snackbar with a title, or a dialog destination that
 * is either plain or offers a retry. The converters next to NextScreenUseCase produce these from
 * Error values.
 */
package net.pellania.loginflow.view_domain

import net.pellania.common.TextProvider

sealed interface UiError {

    data class SnackBar(
        val title: TextProvider,
    ) : UiError

    sealed interface DialogDestination : UiError{

        data class Error(
            val title: TextProvider?,
            val description: TextProvider,
        ) : DialogDestination

        data class ErrorWithRetry(
            val title: TextProvider?,
            val description: TextProvider,
        ) : DialogDestination

    }

}
