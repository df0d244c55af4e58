package net.pellania.loginflow.view_domain.page.invite.view

import androidx.compose.runtime.Composable

/**
 * Holds the composable lambda that renders the invite code screen with fixed sample values.
 */
internal object InviteCodeScreenSample {
	// Shows the invite code screen with sample data and a no-op message handler.
	internal val screen: @Composable () -> Unit = {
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
