/*
 * Turns an incoming Intent into a StartAction that says where the app should open, or returns null
 * when nothing fits. map first branches on the scheme. A link intent is rebuilt from its
 * mobileDcRedirect query when DeepLinkUtils reports a mobile redirect, then matched against
 * sign-in, invitation, knowledge-base and task, form or list URI shapes. Any other intent is
 * matched against notification, QR, task, form and share actions. Many branches return null from
 * map early when a required account key, id or URI part is missing. extractKbParams and getKbQuery
 * serve only the knowledge-base branch.
 */
package net.pellania.androidclient.core_features

import android.content.Intent
import android.net.Uri

import net.pellania.androidclient.OldUtils
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.notifications.AnnouncementNotificationAction
import net.pellania.androidclient.notifications.DialogNotificationAction
import net.pellania.androidclient.notifications.OpenAppNotificationAction
import net.pellania.androidclient.notifications.ServiceDeskNotificationAction
import net.pellania.androidclient.notifications.TaskNotificationAction
import net.pellania.androidclient.ui.activity.DeepLinkUtils
import net.pellania.common.Utils
import net.pellania.common.core.KBQueries
import net.pellania.common.core.StartAction

object StartActionMapper {

    fun map(intent: Intent): StartAction? {

        // Only http, https and zenviren schemes count as links; every other intent is matched against
        // notification and share actions below.
        return if (isDeepLink(intent)) {
            // For a mobile redirect, the account key is the mobileDcRedirect query value;
            // otherwise it is the link host. It may still be null, and every link StartAction
            // below accepts it as nullable.
            val accountKey: String? = if (DeepLinkUtils.isMobileRedirect(intent)) {
                val uri = intent.data ?: return null
                uri.getQueryParameter("mobileDcRedirect")
            } else {
                intent.data?.host
            }

            // A mobile redirect is rebuilt as the original scheme, then the redirect value as
            // host, then the original path and fragment, so the original host and query are
            // dropped. If the rebuilt URI cannot be parsed, or the intent has no data, map returns
            // null.
            val uri = if (DeepLinkUtils.isMobileRedirect(intent)) {
                val data = intent.data ?: return null
                val fragment = data.fragment
                val fragmentString = if (fragment == null) "" else "#$fragment"
                try {
                    Uri.parse("${data.scheme}://${data.getQueryParameter("mobileDcRedirect")}${data.path}$fragmentString")
                } catch (e: Exception) {
                    null
                }
            } else {
                intent.data
            } ?: return null

            // Checks run top to bottom and the first match wins, so a URI that matches several
            // checks gets the earliest one.
            when {
                DeepLinkUtils.isPasslessLoginUri(uri) -> {
                    StartAction.Loginflow.SignIn(
                        uri.authority?.let { "https://$it/" } ?: return null,
                        uri.pathSegments?.lastOrNull()?.takeIf { it.isNotEmpty() }
                            ?: return null
                    )
                }

                // The first path segment picks the action and the second is passed along. For
                // example, a path of /invite/abc gives Invite(url, "abc"), while an unknown first
                // segment or an empty second one gives null.
                DeepLinkUtils.isInvitationUri(uri) -> {
                    val url = uri.authority?.let { "https://$it/" } ?: return null
                    val paths = uri.pathSegments ?: return null
                    val type = paths.getOrNull(0)
                    val path = paths.getOrNull(1)
                    (if (path != null && path.isNotEmpty()) {
                        when (type) {
                            "invite" -> StartAction.Loginflow.Invite(url, path)
                            "activate-code" -> StartAction.Loginflow.ActivateCode(url, path)
                            else -> null
                        }
                    } else {
                        null
                    })
                }

                // Only "topic" and "article" need a node id. A missing id, an unknown type or a
                // null type all fall through to Root, which keeps the highlight queries.
                Utils.isKnowledgeBaseUri(uri) -> {
                    val (kbNodeType, kbNodeId, queries) = extractKbParams(uri)

                    when {
                        "unsorted" == kbNodeType -> StartAction.User.KnowledgeBase.Unsorted(accountKey, queries)
                        "contentmap" == kbNodeType -> StartAction.User.KnowledgeBase.Structure(accountKey)
                        "topic" == kbNodeType && kbNodeId != null ->
                            StartAction.User.KnowledgeBase.Topic(accountKey, kbNodeId, queries)
                        "article" == kbNodeType && kbNodeId != null ->
                            StartAction.User.KnowledgeBase.Article(accountKey, kbNodeId, queries)
                        else -> StartAction.User.KnowledgeBase.Root(accountKey, queries)
                    }
                }

                else -> {
                    // Ids are tried in a fixed order, so a link carrying both a task id and a form
                    // id opens the task. noteId may be null. A URI with none of these ids becomes
                    // OpenUndefinedLink with the rebuilt URI.
                    val taskId = OldUtils.extractTaskIdFromUri(uri)
                    val noteId = OldUtils.extractNoteIdFromUri(uri)
                    if (taskId != null) return StartAction.User.OpenTaskByLink(accountKey, taskId, noteId)
                    val formId = OldUtils.extractFormIdFromUri(uri)
                    if (formId != null) return StartAction.User.CreateFormByLink(accountKey, formId)
                    val publicListId = Utils.extractListIdFromUri(uri)
                    if (publicListId != null) return StartAction.User.OpenPrivateListByLink(accountKey, publicListId)
                    StartAction.User.OpenUndefinedLink(accountKey, uri)
                }
            }
        } else {
            when {
                // A service desk notification without an account key still opens, as the anonymous
                // service desk.
                ServiceDeskNotificationAction.isServiceDeskNotificationIntent(intent) -> {
                    ServiceDeskNotificationAction.getServiceDeskAccountKey(intent)
                        ?.let { StartAction.User.OpenServiceDesk(it) }
                        ?: StartAction.OpenAnonymousServiceDesk
                }

                // This needs an account key and at least one of the title or description. With
                // both texts missing the result is null.
                DialogNotificationAction.isDialogNotification(intent) -> {
                    val header = DialogNotificationAction.getTitleText(intent)
                    val text = DialogNotificationAction.getDescriptionText(intent)
                    val accountKey = DialogNotificationAction.getAccountKey(intent) ?: return null
                    if (header != null || text != null) {
                        StartAction.User.OpenInfoDialog(accountKey, header, text)
                    } else {
                        null
                    }
                }

                OpenAppNotificationAction.isOpenAppNotification(intent) -> {
                    val accountKey = OpenAppNotificationAction.getAccountKey(intent) ?: return null
                    StartAction.Loginflow.OpenAppNotification(accountKey)
                }

                // This is checked before the task notification branch and reads the same task
                // extras. The task id only gates the result: zero gives null, and
                // OpenAnnouncements gets just the account key.
                AnnouncementNotificationAction.isAnnouncementNotificationIntent(intent) -> {
                    val accountKey = TaskNotificationAction.extractAccountKey(intent) ?: return null
                    val taskId = TaskNotificationAction.extractTaskId(intent).toLong()
                    if (taskId != 0L) StartAction.User.OpenAnnouncements(accountKey)
                    else null
                }

                TaskNotificationAction.isTaskNotificationIntent(intent) -> {
                    val accountKey = TaskNotificationAction.extractAccountKey(intent)
                        ?: return null
                    val taskId = TaskNotificationAction.extractTaskId(intent).toLong()
                    if (taskId != 0L) StartAction.User.OpenTask(accountKey, taskId)
                    else null
                }

                // With no account key, let is skipped and the branch yields null.
                DeepLinkUtils.isOpenQrAction(intent) -> {
                    DeepLinkUtils.getAccountKey(intent)?.let {
                        StartAction.User.OpenQr(it)
                    }
                }

                // A task id of 0 is treated as absent.
                DeepLinkUtils.isOpenTaskAction(intent) -> {
                    val accountKey = IntentHelper.unpackAccountKey(intent) ?: return null
                    val taskId = DeepLinkUtils.getTaskId(intent)
                    if (taskId != 0L) StartAction.User.OpenTask(accountKey, taskId)
                    else null
                }

                // A form id of 0 is treated as absent.
                DeepLinkUtils.isOpenFormAction(intent) -> {
                    val accountKey = IntentHelper.unpackAccountKey(intent) ?: return null
                    val formId = DeepLinkUtils.getFormId(intent)
                    if (formId != 0) StartAction.User.CreateForm(accountKey, formId)
                    else null
                }

                // A share is forwarded only through its clipData; a share intent without clipData
                // gives null.
                intent.action == Intent.ACTION_SEND ||
                        intent.action == Intent.ACTION_SEND_MULTIPLE -> {
                    val urisClipData = intent.clipData ?: return null
                    StartAction.User.ForwardFiles(urisClipData)
                }
                else -> null
            }
        }
    }

    /**
     * Returns the node type from path segment 1 and the node id from segment 2, taking the id as
     * the last dash-separated part of the segment. For example, "how-to-42" gives "42", and a
     * trailing dash is ignored, so "abc-" gives "abc". Every "t#" is removed before parsing. Any
     * exception yields a null type, a null id and empty queries.
     */
    private fun extractKbParams(uri: Uri): Triple<String?, String?, KBQueries> {
        try {
            val rawUrl = uri.toString()
            val normalizedUri = Uri.parse(rawUrl.replace("t#", ""))

            val paths: List<String> = normalizedUri.pathSegments

            val kbType = paths.getOrNull(1)
            val kbId = paths.getOrNull(2)?.split("-")?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.lastOrNull()

            // With an "h" value of "7-x", getKbQuery returns "7" and the highlight id is 7. A
            // non-numeric first part gives null.
            val highlightId = normalizedUri.getKbQuery("h")?.toIntOrNull()

            return Triple(kbType, kbId, KBQueries(highlightId))
        } catch (e: Exception) {
            return Triple(null, null, KBQueries(null))
        }
    }

    /**
     * Returns the part of the query value before the first dash. An empty value gives null, and a
     * value that starts with a dash gives an empty string.
     */
    private fun Uri.getKbQuery(queryParam: String): String? {
        return getQueryParameter(queryParam)?.split("-")
            ?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.firstOrNull()

    }

    /**
     * An intent with no data has a null scheme, so it fails all three comparisons and goes to the
     * non-link branch.
     */
    private fun isDeepLink(intent: Intent) =
        (intent.scheme == "http") || (intent.scheme == "https") || (intent.scheme == "zenviren");
}
