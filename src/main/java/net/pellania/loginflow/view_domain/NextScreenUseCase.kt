package net.pellania.loginflow.view_domain

import net.pellania.common.TextProvider
import net.pellania.common.Try2
import net.pellania.common.textRes
import net.pellania.loginflow.model.AuthError
import net.pellania.resources.R

/**
 * Maps each transport or server failure to a user-facing Error, always wrapped as a failed Try2.
 */
internal fun AuthError.toError() = when(this) {
    is AuthError.ServerCodeError -> serverErrorWithCode("${LoginflowErrorCodes.SERVER_CODE_ERROR}.$code", description, data)
    is AuthError.ConnectionError -> Error.SnackBar(textRes(R.string.no_connection)).toFailed()
    is AuthError.Recaptcha -> Error.Suspend.toFailed()
    is AuthError.ServiceError -> Error.Dialog(title?.let(TextProvider::Simple), TextProvider.Simple(description)).toFailed()
    is AuthError.ValidationErrors -> errorWithCode(LoginflowErrorCodes.NOT_SUPPORTED_VALIDATION_ERROR)
}

/**
 * Server text wins over the generic strings; each null field falls back to its own default.
 */
private fun serverErrorWithCode(code: String, description: String?, data: String?) =
    Error.Dialog(
        description?.let(::textRes) ?: textRes(R.string.unknown_error),
        data?.let(::textRes) ?: TextProvider.Format(R.string.server_error, code),
    ).toFailed()

private fun errorWithCode(code: Int) = errorWithCode(code.toString())

private fun errorWithCode(code: String) = Error.Dialog(
    TextProvider.Res(R.string.unknown_error),
    TextProvider.Format(R.string.server_error, code),
).toFailed()

private fun Error.toFailed() = Try2.Failure(this)

internal fun Error.SnackBar.toSnackBar() = UiError.SnackBar(title = text)

internal fun Error.Dialog.toDialog() = UiError.DialogDestination.Error(title = title, description = description)

internal fun Error.Dialog.toDialogWithRetry() = UiError.DialogDestination.ErrorWithRetry(title = title, description = description)

/**
 * A snackbar has only one text, so it becomes the title and the description is left empty.
 */
internal fun Error.SnackBar.toDialogWithRetry() = UiError.DialogDestination.ErrorWithRetry(
    title = text,
    description = TextProvider.Simple("")
)
