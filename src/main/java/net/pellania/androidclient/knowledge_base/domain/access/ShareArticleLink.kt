/*
 * Passes the given link to the share manager as plain text. It is built with Command.idle, unlike
 * the Command.single-based access commands beside it.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Dependencies
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message
import net.pellania.whitetea.core.Command

class ShareArticleLink(shareLink: String) : Command<Dependencies, Message> by Command.idle({ _, deps ->
    deps.shareManager.shareAsText(shareLink)
})
