package net.pellania.androidclient.newdesign.account_disable.presentation

/**
 * Alpha for the delete button while no person is chosen; 1 restores full opacity.
 */
private const val DISABLED_BUTTON_ALPHA = 0.45f

private const val ENABLED_BUTTON_AlPHA = 1F
