/*
 * Holds the click callbacks that the toolbar fingerprints invoke for each button.
 */
package net.pellania.androidclient.knowledge_base.present.toolbar

class KbToolbarListener(
    val onMore: () -> Unit,
    val onShare: () -> Unit,
    val onSearch: () -> Unit
)
