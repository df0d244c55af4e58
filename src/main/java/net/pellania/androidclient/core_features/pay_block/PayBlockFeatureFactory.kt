/*
 * Builds a pay block store from fragment arguments. It rebuilds a minimal profile from the args,
 * picks a warning text from that profile once, and wires the initial state and FeatureLogic into a
 * store from the store factory. The warning text is fixed at creation, since FeatureLogic only
 * issues navigation and never changes state.
 */
package net.pellania.androidclient.core_features.pay_block

import javax.inject.Inject
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.data.isCancelled
import net.pellania.androidclient.data.isFree
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ServiceDeskScreenFactory
import net.pellania.common.TextProvider
import net.pellania.common.textRes
import net.pellania.resources.R
import net.pellania.view_compose.utils.NavigateCommand
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class PayBlockFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val sdScreenFactory: ServiceDeskScreenFactory,
    private val navigateCommand: NavigateCommand,
    private val cc: CacheController
) {

    fun create(args: PayBlockArgs): PayBlockFeature {
        // Profile carrying only what is needed to pick the warning text
        val profile = Profile().apply {
            id = args.accountKey.userId
            profileFlags = args.profileFlags
            organizationFlags = args.orgFlags
        }

        val state = PayBlockFeature.State(
            accountKey = args.accountKey,
            warnText = getWarnText(profile)
        )

        // The returned object delegates every Store member to the factory-made store, so it
        // satisfies PayBlockFeature without extra code.
        return object : PayBlockFeature,
            Store<PayBlockFeature.State, PayBlockFeature.Message, Unit> by storeFactory.create(
                name = "PayBlockFeature",
                initialState = state,
                executorFactory = { DefaultExecutor(Unit) },
                updateLogic = FeatureLogic(sdScreenFactory, navigateCommand, cc)
            ) {}
    }

    /**
     * Branch order sets priority: a cancelled profile wins over everything, and the combined
     * free-and-admin case must come before the single checks. For example, a free admin gets
     * tariff_free_admin_suspension, not tariff_admin_suspension.
     */
    private fun getWarnText(profile: Profile): TextProvider {
        val stringRes = when {
            profile.isCancelled -> R.string.tariff_cancelled_suspension
            profile.isFree() &&
                profile.isUIAdministrator() -> R.string.tariff_free_admin_suspension
            profile.isUIAdministrator() -> R.string.tariff_admin_suspension
            profile.isFree() -> R.string.tariff_free_not_admin_suspension
            else -> R.string.tariff_not_admin_suspension
        }
        return textRes(ResourceUtils.string(stringRes))
    }
}
