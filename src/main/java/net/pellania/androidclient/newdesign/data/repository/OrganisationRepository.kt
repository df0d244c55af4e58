/*
 * Fetches the organisation's people from the server and reconciles them with local stores. Members
 * are filtered and then resolved against the person store, while business partners cause
 * organisations to be saved and unknown persons to be inserted. Both methods return Try: a service
 * failure passes through unchanged, and a null response or a reported error becomes a Failure
 * carrying an Exception.
 */
package net.pellania.androidclient.newdesign.data.repository

import javax.inject.Inject
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.network.syncV2.rep.OrganizationLocalStore
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.network.syncV2.rep.toOrganizationEntity
import net.pellania.androidclient.network.syncV2.rep.toPersonEntity
import net.pellania.androidclient.newdesign.data.api.OrganisationService
import net.pellania.common.Try
import net.pellania.common.dagger.UserScope
import net.pellania.contract.data.RequestData
import net.pellania.contract.requests.ClientRequest
import net.pellania.contract.requests.OrganizationMembersRequest

@UserScope
class OrganisationRepository @Inject constructor(
    private val organisationService: OrganisationService,
    private val personStore: PersonLocalStore,
    private val organizationLocalStore: OrganizationLocalStore
) {

    suspend fun getOrganizationMembers(): Try<List<Person>> {
        val users = organisationService.getOrganizationMembers(RequestData(OrganizationMembersRequest(false, false)))
        return when (users) {
            is Try.Failure -> users as Try.Failure
            is Try.Success -> users.value.response?.let { response ->
                val orgMembers = response.members
                // A missing member list counts as an error, and the response's errors text goes
                // into the message.
                if (orgMembers == null) {
                    return@let Try.Failure(Exception("getOrganizationMembers, ${response.errors}"))
                }

                return@let Try.Success(orgMembers.mapNotNull { member ->
                    if (member.fired == true || member.isBot == true || member.isNotActivated == true) return@mapNotNull null
                    // A member without an id, or whose id has no record in the local person store,
                    // is dropped, so only locally known people are returned.
                    return@mapNotNull member.id?.let {
                        personStore.getPerson(it)
                    }
                })
            } ?: Try.Failure(Exception("getOrganizationMembers, response is null"))
        }
    }

    suspend fun getBusinessPartners(): Try<List<Person>> {
        // The Failure branch returns from the whole function. A response with any errors yields a
        // Failure that names them.
        val result = organisationService.getBusinessPartnersV2(RequestData(ClientRequest()))
            .let { tryOrganizations ->
                when (tryOrganizations) {
                    is Try.Failure -> return tryOrganizations as Try.Failure
                    is Try.Success -> tryOrganizations.value.response?.let { response ->
                        response
                            .takeIf { it.errors.isNullOrEmpty() }
                            ?.run {
                                val addOrganizations = organizations.orEmpty()
                                val internalOrganizations = response.internalOrganizations.orEmpty()

                                // Each organisation is flagged internal when it appears in
                                // internalOrganizations. Entities the mapper turns into null are
                                // left out, and the set removes equal duplicates before storing.
                                val organizations = (addOrganizations + internalOrganizations).mapNotNull { org ->
                                    toOrganizationEntity(org, internalOrganizations.contains(org))
                                }
                                organizationLocalStore.storeOrganizations(organizations.toSet())

                                (addOrganizations + internalOrganizations).flatMap { org ->
                                    org.persons?.map { person ->
                                        person.toPersonEntity()
                                    } ?: emptyList()
                                }.also {
                                    // Persons are only inserted when absent, so existing records
                                    // keep their stored data. The returned list still holds every
                                    // mapped person, repeated if they are listed under several
                                    // organisations.
                                    for (person in it) {
                                        val dbPerson = personStore.getPerson(person.id)
                                        if (dbPerson == null) {
                                            personStore.setPerson(person)
                                        }
                                        //TODO: сценарий, когда там ещё и можно и нужно сменить имя
                                        //кажется, что всё-таки нужно
                                    }
                                }.let {
                                    Try.Success(it)
                                }
                            }
                            ?: Try.Failure(Exception("getBusinessPartners, ${response.errors}"))
                    } ?: Try.Failure(Exception("getBusinessPartners, response is null"))
                }
            }

        return result
    }
}
