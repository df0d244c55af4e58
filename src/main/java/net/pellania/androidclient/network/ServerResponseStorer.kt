/*
 * Writes each part of a server response into local stores: counters go to the account controller,
 * the profile and person-project stamp go to their stores, and persons, projects, forms and
 * catalogs go to theirs, both from the scope cache and from the weighted person, form and project
 * caches. storeServerResponse is the single entry point. It calls private helpers that convert
 * each DTO to an entity and save it, and storeFormV3 recurses through linked forms. While storing,
 * it records whether any project data arrived, and if so it rebuilds the project list from the
 * union of three id sets. Errors are checked last, and a not-logged-in error triggers a logout.
 */
package net.pellania.androidclient.network

import javax.inject.Inject
import net.pellania.androidclient.common._L
import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.data.Form
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore
import net.pellania.androidclient.network.syncV2.rep.toCatalogEntity
import net.pellania.androidclient.network.syncV2.rep.toCountersEntity
import net.pellania.androidclient.network.syncV2.rep.toPersonEntity
import net.pellania.androidclient.network.syncV2.rep.toProfileEntity
import net.pellania.androidclient.network.syncV2.rep.toProjectEntity
import net.pellania.androidclient.network.syncV2.rep.toTemplateEntity
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserScope
import net.pellania.contract.data.CatalogDto
import net.pellania.contract.data.ErrorCodes
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProfileDto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.toMap
import net.pellania.contract.responses.ServerResponse

/**
 * Holds one accountKey, so every counter write and every logout targets that same account.
 */
@UserScope
class ServerResponseStorer @Inject constructor(
        private val ac: AccountController,
        private val accountKey: AccountKey,
        private val personProjectStampStore: PersonProjectStampStore,
        private val catalogStore: CatalogLocalStore,
        private val formStore: ProjectFormLocalStore,
        private val profileStore: ProfileLocalStore,
        private val personStore: PersonLocalStore,
        private val logoutBus: LogoutBus
) {
    companion object {
        const val TAG = "ServerResponseStorer"
    }

    /**
     * Null sections are skipped. The data is stored before the project list is refreshed, and
     * errors are handled only after all data is written, so a logout still comes after the save.
     */
    fun storeServerResponse(response: ServerResponse) {
        response.counters
                ?.let { counters ->
                    ac.storeCounters(accountKey, counters.toCountersEntity())
                }

        response.cache?.let { cache ->
            cache.profile?.let { storeProfile(it) }
            // A null stamp is logged as an error and the previously stored stamp is left in place.
            cache.stamp
                    ?.let { personProjectStampStore.personProjectStamp = it }
                    ?: _L.e(TAG, "sync, result.cache.stamp is null")
        }

        // Becomes true if the scope projects are non-empty, if any scoped or cached form carries a
        // project, or if the project cache has items; otherwise the project list is not rebuilt.
        var needUpdateProjectCachedList = false
        response.scopeCache?.let { scopeCache ->
            scopeCache.persons?.let { storeScopePersons(it) }
            scopeCache.projects?.let {
                storeScopeProjects(it)
                needUpdateProjectCachedList = it.isNotEmpty()
            }
            // Projects of scope forms are gathered here and added in one batch rather than saved
            // one by one; linked projects are still saved directly inside storeFormV3.
            val unaccessedProjectsList = ArrayList<Project>()
            scopeCache.formsV3?.forEach { storeFormV3(it, unaccessedProjectsList) }
            formStore.addUnaccessedProjects(unaccessedProjectsList)
            scopeCache.catalogs?.forEach { storeCatalog(it) }
            // Comparing with true turns a null forms list into false instead of a null Boolean.
            needUpdateProjectCachedList =
                    needUpdateProjectCachedList || (scopeCache.formsV3?.any { it.project != null }) == true
        }
        response.personCache?.let { storePersonCache(it) }
        response.formCache?.let {
            storeFormCache(it)
            needUpdateProjectCachedList =
                    needUpdateProjectCachedList || (it.items?.any { it.project != null }) == true
        }
        response.projectCache?.let {
            storeProjectCache(it)
            needUpdateProjectCachedList =
                    needUpdateProjectCachedList || it.items?.isNotEmpty() == true
        }

        if (needUpdateProjectCachedList) {
            // The set removes duplicates: if id 5 is both unaccessed and in the form cache, it is
            // passed once.
            val projectIds = HashSet<Int>().apply {
                addAll(formStore.unaccessedProjectsIds)
                addAll(formStore.projectCacheIds)
                addAll(formStore.formCacheIds)
            }
            formStore.updateProjects(true, ArrayList<Int>().apply { addAll(projectIds) })
            _L.i(TAG, "parseReq#${response.requestId}[sync] update projectsList done")
        }

        response.errors?.forEach { error ->
            _L.d(TAG, "serverError: $error")
            // Each matching error calls logout, so two such errors cause two calls. A null
            // description gives a shadow logout; any description gives a full one.
            if (error.code == ErrorCodes.NotLoggedIn.id) {
                if (error.description == null) {
                    _L.d(TAG, "app state, logoutUser, Got error 59. accountKey: $accountKey")
                    logoutBus.logout(accountKey, shadow = true)
                } else {
                    _L.d(TAG, "app state, logoutUser, Got error 59 with description. accountKey: $accountKey")
                    logoutBus.logout(accountKey, shadow = false)
                }
            }
        }
        response.warnings?.forEach { warning ->
            _L.d(TAG, "serverWarning: $warning")
        }
    }

    private fun storeProfile(profileDto: ProfileDto) {
        val profile = profileDto.toProfileEntity()
        profileStore.setProfile(profile)
    }

    private fun storeScopeProjects(projects: List<ProjectV2Dto>) {
        formStore.addUnaccessedProjects(projects.mapTo(ArrayList()) { it.toProjectEntity() })
    }

    /**
     * A weight of -1.0 counts as unset here: if person 7 arrives with -1.0 and the store holds 0.4
     * for them, 0.4 is kept. Each person is saved individually and then the whole list is inserted
     * into the database at once.
     */
    private fun storeScopePersons(personsDto: List<PersonV2Dto>) {
        val persons = ArrayList<Person>()
        personsDto.forEach { personDto ->
            val person = personDto.toPersonEntity()
            personStore.getPerson(person.id)?.apply {
                if (person.weight == -1.0) {
                    person.weight = weight
                }
            }
            personStore.setPerson(person)
            persons.add(person)
        }
        personStore.insertPersonsToDb(persons)
    }

    /**
     * Forms are passed a null list, so their projects are saved immediately. Cache ids come only
     * from the keys of the weights, so null weights leave the ids untouched, but the sign is
     * always written.
     */
    private fun storeFormCache(formCache: RelevantCacheDto<FormV3Dto>) {
        formCache.items?.forEach { storeFormV3(it, null) }
        val weightMap = formCache.weights?.toMap()
        weightMap?.run { formStore.setFormCacheIds(keys.toList()) }
        formStore.setFormCacheSign(formCache.sign)
    }

    /**
     * Converts the template, saves it, and derives a project for it. Then it stores the form's
     * catalogs, recurses into linked forms with the same list, and saves linked projects directly.
     */
    private fun storeFormV3(formV3Dto: FormV3Dto, unaccessedProjects: ArrayList<Project>?) {
        val formTemplate: Form? = formV3Dto.template?.toTemplateEntity()
        if (formTemplate != null) {
            formStore.addForm(formTemplate)

            // A missing project, or one with id 0, goes to the else branch, where the template
            // supplies the id, name and version, so the form stands in as its own project.
            val project: Project = formV3Dto.project?.toProjectEntity() ?: Project()
            if (project.id != 0) {
                _L.d(TAG, "storeFormV3: project.id=${project.id}, version: ${project.objectVersion}")
                project._formId = formTemplate.id
            } else {
                _L.d(TAG, "storeFormV3: formTemplate.id=${formTemplate.id}, version: ${formTemplate.objectVersion}")
                project.apply {
                    // The id is narrowed with toInt, while _formId keeps the template id as is.
                    id = formTemplate.id.toInt()
                    _formId = formTemplate.id
                    name = formTemplate.name
                    objectVersion = formTemplate.objectVersion
                }
            }
            // With no list, the project is saved now; with a list, saving is left to the caller's
            // batch.
            if (unaccessedProjects == null) {
                formStore.setProject(project)
            } else {
                unaccessedProjects.add(project)
            }
        } else {
            // With no template, no form or project is saved, but the catalogs, linked forms and
            // linked projects below are still processed.
            _L.e(TAG, "storeFormV3, formV3Dto.template is null!!!")
        }
        formV3Dto.catalogs?.forEach { storeCatalog(it) }
        formV3Dto.linkedForms?.forEach { storeFormV3(it, unaccessedProjects) }

        val linkedProjects = ArrayList<Project>()
        formV3Dto.linkedProjects?.mapTo(linkedProjects) { it.toProjectEntity() }
        linkedProjects
                .forEach { formStore.setProject(it) }
    }

    /**
     * With weights present, each person takes the weight for their id, or -1.0 if absent; without
     * weights, the converted weight stays. Cache ids come only from the weight keys.
     */
    private fun storePersonCache(personCache: RelevantCacheDto<PersonV2Dto>) {
        val weights = personCache.weights?.toMap()
        personCache.items
                ?.mapTo(ArrayList()) { it.toPersonEntity() }
                ?.onEach { person ->
                    weights?.let { person.weight = it[person.id] ?: -1.0 }
                    personStore.setPerson(person)
                }
                ?.run { personStore.insertPersonsToDb(this) }
        weights?.run { personStore.setPersonCacheIds(keys.toMutableList()) }
        personStore.personCacheSign = personCache.sign
    }

    /**
     * Cached projects join the unaccessed projects, and the cache ids are taken from the weight
     * keys.
     */
    private fun storeProjectCache(projectCache: RelevantCacheDto<ProjectV2Dto>) {
        projectCache.items
                ?.run { formStore.addUnaccessedProjects(mapTo(ArrayList()) { it.toProjectEntity() }) }
        val weightMap = projectCache.weights
                ?.toMap()
        weightMap?.run { formStore.setProjectCacheIds(keys.toList()) }
        formStore.setProjectCacheSign(projectCache.sign)
    }

    private fun storeCatalog(catalogDto: CatalogDto) {
        catalogStore.addCatalog(catalogDto.toCatalogEntity())
    }
}
