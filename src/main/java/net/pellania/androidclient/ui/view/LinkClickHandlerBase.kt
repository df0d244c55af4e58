/*
 * Gives subclasses one OnLinkClickedListener per link kind: task, form, http, email, phone and
 * knowledge base. Each listener forwards the clicked link to an abstract handler that the subclass
 * implements. Each listener is created lazily on first access, and later reads get that same
 * instance.
 */
package net.pellania.androidclient.ui.view

abstract class LinkClickHandlerBase {

    val taskLinkClickListener : OnLinkClickedListener by lazy {
        OnLinkClickedListener {
            // Unlike the other handlers, the task handler takes a non-null String, so a null link
            // throws here.
            onTaskLinkClicked(it!!)
        }
    }

    val formLinkClickListener : OnLinkClickedListener by lazy {
        OnLinkClickedListener {
            onFormLinkClicked(it)
        }
    }

    val httpLinkClickListener : OnLinkClickedListener by lazy {
        OnLinkClickedListener {
            onHttpLinkClicked(it)
        }
    }

    val emailLinkClickListener : OnLinkClickedListener by lazy {
        OnLinkClickedListener {
            onEmailLinkClicked(it)
        }
    }

    val phoneLinkClickListener : OnLinkClickedListener by lazy {
        OnLinkClickedListener {
            onPhoneLinkClicked(it)
        }
    }

    val knowledgeBaseClickedListener : OnLinkClickedListener by lazy {
        OnLinkClickedListener {
            onKnowledgeBaseClicked(it)
        }
    }

    protected abstract fun onTaskLinkClicked(url: String)

    protected abstract fun onFormLinkClicked(link: String?)

    protected abstract fun onHttpLinkClicked(link: String?)

    protected abstract fun onEmailLinkClicked(link: String?)

    protected abstract fun onPhoneLinkClicked(link: String?)

    protected abstract fun onKnowledgeBaseClicked(link: String?)
}
