/*
 * Builds the add-partners-to-organisation presenter for Android's ViewModel provider from ten
 * dependencies captured when the factory is constructed. The provider calls create with the
 * requested class, and the factory hands every stored value, including a possibly null orgId,
 * straight to the presenter's constructor.
 */
package net.pellania.androidclient.newdesign.add_partners_to_org

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey
import net.pellania.common.logiing.Logger

class AddPartnersToOrgPresenterFactory(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val orgId: Int?,
    private val orgName: String,
    private val schedulerProvider: SchedulerProvider,
    private val organisationRepository: OrganisationRepository,
    private val cm: ConnectionManager,
    private val ac: AccountController,
    private val broadcaster: Broadcaster,
    private val logger: Logger
) : ViewModelProvider.Factory
{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The test passes when the requested class is AddPartnersToOrgPresenterImpl itself or any
        // superclass or interface of it, such as ViewModel.
        if (modelClass.isAssignableFrom(AddPartnersToOrgPresenterImpl::class.java))
            // The unchecked cast to T is sound because the check above ensures the requested class
            // is a supertype of the presenter.
            return AddPartnersToOrgPresenterImpl(accountKey,
                cc,
                orgId,
                orgName,
                schedulerProvider,
                organisationRepository,
                cm,
                ac,
                broadcaster,
                logger) as T
        // Any other requested class ends here, with its simple name in the message.
        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}
