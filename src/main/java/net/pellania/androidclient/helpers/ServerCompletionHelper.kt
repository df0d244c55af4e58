/*
 * Selects persons, forms and projects whose ids appear in the cache controller's id lists.
 */
package net.pellania.androidclient.helpers

import net.pellania.androidclient.data.Project
import net.pellania.androidclient.service.CacheController
import net.pellania.common.Predicate

object ServerCompletionHelper {

    @JvmStatic
    fun getFeatureFlagCorrespondingPersonIds(cc: CacheController): Collection<Int> {
        val ids = cc.getPersonCacheIds()

        return ids
    }

    @JvmStatic
    fun getFeatureFlagCorrespondingForms(cc: CacheController, filterPredicate: Predicate<Project>?, limit: Int): MutableCollection<Project> {
        val projectsIds = cc.formCacheIds

        // Keeps forms whose id is in formCacheIds and that pass the optional predicate; limit is
        // passed through unchanged.
        return cc.getForms({ it.id in projectsIds && (filterPredicate == null || filterPredicate.test(it)) }, limit)
    }

    @JvmStatic
    fun getFeatureFlagCorrespondingProjects(cc: CacheController): ArrayList<Project> {
        val projectsIds = cc.projectCacheIds

        val allProjectsIds = projectsIds.toMutableList()

        allProjectsIds.addAll(cc.formCacheIds)
        allProjectsIds.addAll(cc.unaccessedProjectsIds)

        // binarySearch needs ascending order and returns a negative index for an absent id, so the
        // filter keeps only projects whose id is in one of the three lists.
        allProjectsIds.sort() //required for binarySearch

        return cc.projectsList.filterTo(ArrayList()) { allProjectsIds.binarySearch(it.id) > -1 }
    }
}
