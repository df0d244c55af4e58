package net.pellania.loginflow.view_domain.page.invite.view

import androidx.compose.runtime.Composable

/**
 * Holds the composable lambda that renders the invite code screen with fixed sample values.
 */
internal object `ComposableSingletons$InviteCodeScreenKt` {
	// Shows the invite code screen with sample data and a no-op message handler.
	internal val `lambda-1`: @Composable () -> Unit = {
		InviteCodeScreen(
			model = InviteCodeScreenModel(
				inviteLink = "inviteLink",
				linkError = null,
				nextEnabled = true,
				isLoading = false
			),
			onEvent = {}
		)
	}
}
