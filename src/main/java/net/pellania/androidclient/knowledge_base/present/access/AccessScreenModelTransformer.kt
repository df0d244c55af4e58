/*
 * Turns an access feature State into the AccessScreenModel a screen draws, and acts as a plain
 * (State) -> AccessScreenModel function so it can be passed wherever such a mapper is expected.
 * For a Loaded state, each field comes from the matching AccessFeatureCalculator helper. Person
 * entries and the company access text are also formatted by a PersonAccessMapper built from the
 * account key and controller. Any other state gives a loading model whose defaults deactivate the
 * controls.
 */
package net.pellania.androidclient.knowledge_base.present.access

import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.State
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeatureCalculator
import net.pellania.androidclient.knowledge_base.domain.model.KbPersonAccessEntry
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.AccountKey

class AccessScreenModelTransformer(
    private val accountKey: AccountKey,
    private val ac: AccountController
) : (State) -> AccessScreenModel {

    override fun invoke(state: State): AccessScreenModel {
        // Only a Loaded state carries data to compute from, so every other State falls through to
        // the loading placeholder below.
        if (state is State.Loaded) {
            val parentTopic = AccessFeatureCalculator.calculateParentTopic(state)
            val inheritParentAccess = AccessFeatureCalculator.calculateInheritParentAccess(state)
            val companyAccess = calculateCompanyAccessText(state)
            val companyAccessDeactivated = AccessFeatureCalculator.calculateOrganizationAccessDeactivated(state)
            val personAccessEntries = calculatePersonAccessEntries(state)
            val addPerson = AccessFeatureCalculator.calculateAddPerson(state)
            val share = AccessFeatureCalculator.calculateShare(state)
            val shareDeactivated = AccessFeatureCalculator.calculateShareDeactivated(state)
            val urlShare = AccessFeatureCalculator.calculateUrlShare(state)
            val applyDeactivated = AccessFeatureCalculator.calculateApplyDeactivated(state)

            return createScreenModel(
                loading = false,
                parentTopic = parentTopic,
                inheritParentAccess = inheritParentAccess,
                companyAccess = companyAccess,
                companyAccessDeactivated = companyAccessDeactivated,
                personsAccesses = personAccessEntries,
                addPerson = addPerson,
                share = share,
                shareDeactivated = shareDeactivated,
                urlShare = urlShare,
                applyDeactivated = applyDeactivated
            )
        }

        // With only loading set, the defaults leave the person list empty and the optional fields
        // null, and they keep the company access, share and apply controls deactivated.
        return createScreenModel(loading = true)
    }

    /**
     * Each item from the calculator keeps its order and is mapped one-to-one, so an empty
     * calculator list gives an empty entry list.
     */
    private fun calculatePersonAccessEntries(state: State.Loaded): List<KbPersonAccessEntry> {
        // One mapper is built per call and reused for every item in this list.
        val mapper = PersonAccessMapper(accountKey, ac)
        return AccessFeatureCalculator.calculatePersonAccessList(state).map { info ->
            mapper.mapToEntry(
                info.person,
                info.personAccess,
                info.editable,
                info.deletable
            )
        }
    }

    /**
     * The organization access value from the calculator is turned into display text by a new
     * mapper built with the same account key and controller.
     */
    private fun calculateCompanyAccessText(state: State.Loaded): String =
        PersonAccessMapper(accountKey, ac).mapAccessToString(AccessFeatureCalculator.calculateOrganizationAccess(state))

    /**
     * Every parameter defaults to its "nothing loaded" value, so callers pass only what differs;
     * both deactivation flags default to true, matching the model's own default for
     * applyDeactivated.
     */
    private fun createScreenModel(
        loading: Boolean = false,
        parentTopic: String? = null,
        inheritParentAccess: Boolean? = null,
        companyAccess: String = "",
        companyAccessDeactivated: Boolean = true,
        personsAccesses: List<KbPersonAccessEntry> = emptyList(),
        addPerson: Boolean? = null,
        share: Boolean? = null,
        urlShare: String? = null,
        shareDeactivated: Boolean = true,
        applyDeactivated: Boolean = true,
    ) = AccessScreenModel(
        loading,
        parentTopic,
        inheritParentAccess,
        companyAccess,
        companyAccessDeactivated,
        personsAccesses,
        addPerson,
        share,
        urlShare,
        shareDeactivated,
        applyDeactivated
    )

    companion object {
        private const val TAG = "AccessScreenModelTransformer"
    }
}
