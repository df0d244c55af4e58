/*
 * Models the reasons the app can be started as one sealed, parcelable hierarchy, so a single value
 * can be written into a Parcel and matched exhaustively by whoever handles it. Handlers can find
 * the target account by checking the Type interfaces instead of matching every subclass.
 */
package net.pellania.common.core

import android.content.ClipData
import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import net.pellania.common.core.account.AccountKey

/**
 * What the app was started for: a link, a notification, a share. Login-flow actions need no
 * account; user actions run in an account, named either by its key (notifications) or by the
 * domain of the link (may be null).
 */
sealed class StartAction : Parcelable {

    /** How an action names the account it belongs to. */
    sealed interface Type {
        /**
         * Every class shown that implements this overrides accountKey as non-null, though the
         * interface allows null.
         */
        interface WithAccountKey : Type {
            val accountKey: AccountKey?
        }

        /**
         * Every link action shown declares domain as nullable, so a handler reading it must cope
         * with no domain.
         */
        interface WithDomain : Type {
            val domain: String?
        }
    }

    /**
     * OpenAppNotification is the only login-flow action that also names an account.
     */
    sealed class Loginflow : StartAction() {
        @Parcelize
        data class OpenAppNotification(override val accountKey: AccountKey) : Loginflow(), Type.WithAccountKey

        @Parcelize
        data class SignIn(val baseUrl: String, val code: String) : Loginflow()

        @Parcelize
        data class Invite(val baseUrl: String, val code: String) : Loginflow()

        @Parcelize
        data class ActivateCode(val baseUrl: String, val code: String) : Loginflow()
    }

    /**
     * Carries no data and names no account, so it is a data object outside both the login-flow and
     * user branches.
     */
    @Parcelize
    data object OpenAnonymousServiceDesk : StartAction()

    sealed class User : StartAction() {

        /**
         * Each knowledge-base action names its account by domain; all of them except Structure
         * also carry KBQueries.
         */
        sealed class KnowledgeBase : User(), Type.WithDomain {
            @Parcelize
            data class Root(override val domain: String?, val queries: KBQueries) : KnowledgeBase()

            @Parcelize
            data class Structure(override val domain: String?) : KnowledgeBase()

            @Parcelize
            data class Unsorted(override val domain: String?, val queries: KBQueries) : KnowledgeBase()

            @Parcelize
            data class Topic(override val domain: String?, val id: String, val queries: KBQueries) : KnowledgeBase()

            @Parcelize
            data class Article(override val domain: String?, val id: String, val queries: KBQueries) : KnowledgeBase()
        }

        /**
         * taskId is always present, while noteId may be null.
         */
        @Parcelize
        data class OpenTaskByLink(override val domain: String?, val taskId: Long, val noteId: Long?) : User(), Type.WithDomain

        @Parcelize
        data class CreateFormByLink(override val domain: String?, val formId: Int) : User(), Type.WithDomain

        @Parcelize
        data class OpenPrivateListByLink(override val domain: String?, val listId: Int) : User(), Type.WithDomain

        @Parcelize
        data class OpenUndefinedLink(override val domain: String?, val uri: Uri) : User(), Type.WithDomain

        @Parcelize
        data class OpenServiceDesk(override val accountKey: AccountKey) : User(), Type.WithAccountKey

        @Parcelize
        data class OpenInfoDialog(
            override val accountKey: AccountKey,
            val titleTextLp: String?,
            val descriptionTextLp: String?,
        ) : User(), Type.WithAccountKey

        @Parcelize
        data class OpenAnnouncements(override val accountKey: AccountKey) : User(), Type.WithAccountKey

        @Parcelize
        data class OpenTask(override val accountKey: AccountKey, val taskId: Long) : User(), Type.WithAccountKey

        @Parcelize
        data class OpenQr(override val accountKey: AccountKey) : User(), Type.WithAccountKey

        /**
         * formId is an Int here, as in CreateFormByLink, while task ids are Long.
         */
        @Parcelize
        data class CreateForm(override val accountKey: AccountKey, val formId: Int) : User(), Type.WithAccountKey

        /** Files shared into the app; they go to the current account. */
        @Parcelize
        data class ForwardFiles(val clipDataLp: ClipData) : User()
    }
}
