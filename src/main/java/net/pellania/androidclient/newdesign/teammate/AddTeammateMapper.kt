/*
 * Carries an added teammate between screens as Intent extras under fixed keys. Pack methods write
 * the email, names, admin flag and, separately, an optional id. The unpack methods read them back
 * only when the intent's action is one of the two constants here. AddTeammatePresenter packs the
 * intents and broadcasts them after a teammate is added or added to an organization.
 */
package net.pellania.androidclient.newdesign.teammate

import android.content.Intent

import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry

object AddTeammateMapper {

    /**
     * Both actions are accepted by unpackAddedTeammate, but unpackAddedTeammateId accepts only
     * ACTION_TEAMMATE_ADDED.
     */
    const val ACTION_TEAMMATE_ADDED = "TEAMMATE_ADDED"
    const val ACTION_TEAMMATE_ADDED_TO_ORG = "TEAMMATE_ADDED_TO_ORG"

    private const val TEAMMATE_EMAIL_KEY = "TEAMMATE_EMAIL"
    private const val TEAMMATE_FIRST_NAME_KEY = "TEAMMATE_FIRST_NAME"
    private const val TEAMMATE_LAST_NAME_KEY = "TEAMMATE_LAST_NAME"
    private const val TEAMMATE_IS_ADMIN_KEY = "TEAMMATE_IS_ADMIN"
    private const val TEAMMATE_ID_KEY = "TEAMMATE_ID_KEY"

    /**
     * Can pack only one teammate (this is enough)
     */
    fun packAddedTeammate(intent: Intent, teammate: ContactEntry?) {
        // A null teammate leaves the intent without extras. unpackAddedTeammate still returns an
        // entry with empty strings and isAdmin false if the action matches.
        if (teammate == null) {
            return
        }

        intent.putExtra(TEAMMATE_EMAIL_KEY, teammate.email)
        intent.putExtra(TEAMMATE_FIRST_NAME_KEY, teammate.firstName)
        intent.putExtra(TEAMMATE_LAST_NAME_KEY, teammate.lastName)
        intent.putExtra(TEAMMATE_IS_ADMIN_KEY, teammate.isAdmin)
    }

    fun packAddedTeammateId(intent: Intent, teammateId: Int) {
        intent.putExtra(TEAMMATE_ID_KEY, teammateId)
    }

    @JvmStatic
    fun unpackAddedTeammate(intent: Intent): ContactEntry? {
        // The action is the only check: no extra is required to be present.
        val isResultPacked = intent.action == ACTION_TEAMMATE_ADDED ||
                intent.action == ACTION_TEAMMATE_ADDED_TO_ORG

        if (!isResultPacked) {
            return null
        }

        // Missing strings become "" through orEmpty, and a missing admin flag reads as false.
        return ContactEntry(
            intent.getStringExtra(TEAMMATE_EMAIL_KEY).orEmpty(),
            intent.getStringExtra(TEAMMATE_FIRST_NAME_KEY).orEmpty(),
            intent.getStringExtra(TEAMMATE_LAST_NAME_KEY).orEmpty(),
            intent.getBooleanExtra(TEAMMATE_IS_ADMIN_KEY, false)
        )
    }

    @JvmStatic
    fun unpackAddedTeammateId(intent: Intent): Int? {
        if (intent.action != ACTION_TEAMMATE_ADDED) {
            return null
        }

        // Without this check a missing id would read as the default 0, which could not be told
        // apart from a stored id of 0.
        if (!intent.hasExtra(TEAMMATE_ID_KEY)) {
            return null
        }

        return intent.getIntExtra(TEAMMATE_ID_KEY, 0)
    }
}
