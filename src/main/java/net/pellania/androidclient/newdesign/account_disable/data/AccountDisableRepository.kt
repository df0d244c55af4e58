/*
 * Sends a person-firing request and a profile-rights update to network services and reduces each
 * reply to a small result enum. It also lists cached people from the same organization who are not
 * fired, banned, roles or bots. Each call first checks whether the transport succeeded. It then
 * checks the errors list in the response body. A null response or an empty errors list counts as
 * completed.
 */
package net.pellania.androidclient.newdesign.account_disable.data

import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.network.FirePersonService
import net.pellania.androidclient.network.UpdateProfileService
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserScope
import net.pellania.common.isSuccess
import net.pellania.contract.data.ErrorCodes
import net.pellania.contract.data.RequestData
import net.pellania.contract.requests.FirePersonRequest
import net.pellania.contract.requests.UpdateProfileRequest

@UserScope
class AccountDisableRepository @Inject constructor(
    accountKey: AccountKey,
    private val firePersonService: FirePersonService,
    private val updateProfileService: UpdateProfileService,
    private val personLocalStore: PersonLocalStore
) {

    companion object {
        private const val TAG = "AccountDisableRepository"
    }

    /**
     * Read once at construction. If the current user is not in the local store, this is 0, and
     * only people with orgId 0 pass the filter.
     */
    private val userOrgId = personLocalStore.getPerson(accountKey.userId)?.orgId ?: 0

    suspend fun disableAccount(disableAccountId: Int, newOwnerId: Int?): AccountDisableResult {
        val requestData = RequestData(FirePersonRequest(disableAccountId, newOwnerId))

        val result = firePersonService.firePerson(requestData)

        if (!result.isSuccess()) return AccountDisableResult.Error

        val response = result.value.response
        val errors = response?.errors

        if (!errors.isNullOrEmpty()) {
            // With two or more errors, every description is logged. The result is a plain Error
            // even if one of them is a logic error.
            if (errors.size > 1) {
                errors.forEach {
                    _L.e(TAG, it.description)
                }
                return AccountDisableResult.Error
            }
            val error = errors[0]
            // Only a single error carrying the LogicError code maps to LogicError. That case is
            // not logged.
            return if (error.code == ErrorCodes.LogicError.id)
                AccountDisableResult.LogicError
            else {
                _L.e(TAG, error.description)
                AccountDisableResult.Error
            }
        }

        return AccountDisableResult.Completed
    }

    suspend fun updateProfile(
        profileId: Int,
        rights: Long
    ): UpdateProfileResult {
        val requestData = RequestData(UpdateProfileRequest(profileId, rights))

        val result = updateProfileService.updateProfile(requestData)

        if (!result.isSuccess()) return UpdateProfileResult.Error

        val response = result.value.response
        val errors = response?.errors

        // Unlike disableAccount, any number of errors gives Error, with no logic-error case.
        if (!errors.isNullOrEmpty()) {
            errors.forEach {
                _L.e(TAG, it.description)
            }
            return UpdateProfileResult.Error
        }

        return UpdateProfileResult.Completed
    }

    fun getCachedEmployers(): List<Person> {
        // The store applies this predicate to each cached person.
        return personLocalStore.getPersons(this::isFilterConditionMet)
    }

    private fun isFilterConditionMet(person: Person): Boolean {
        // All six conditions must hold for a person to be listed.
        return person.id != 1730 // this id is always left out of the list
                && person.orgId == userOrgId
                && !person.isFired
                && !person.isBanned
                && !person.isRole
                && !person.isBot
    }

}
