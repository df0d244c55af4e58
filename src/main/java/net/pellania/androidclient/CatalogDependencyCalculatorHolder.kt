/*
 * Caches one CatalogDependencyCalculator per form id for the app's lifetime. A calculator is
 * created only when a FormFieldCalculator and a CacheController are both supplied and the form has
 * catalog dependency info. The lookup-only getter passes nulls, so it returns a cached calculator
 * or null and never creates one.
 */
package net.pellania.androidclient

import javax.inject.Inject

import net.pellania.androidclient.helpers.CatalogDependencyCalculator
import net.pellania.androidclient.helpers.FormFieldCalculator
import net.pellania.androidclient.service.CacheController
import net.pellania.common.dagger.AppScope

@AppScope
class CatalogDependencyCalculatorHolder @Inject constructor() {

    private val mFormDependencies = mutableMapOf<Int, CatalogDependencyCalculator?>()

    fun getCatalogDependencyCalculator(formId: Int): CatalogDependencyCalculator? {
        return getOrCreateCatalogDependencyCalculator(formId, null, null)
    }

    fun getOrCreateCatalogDependencyCalculator(formId: Int, formFieldCalculator: FormFieldCalculator?, cc: CacheController?): CatalogDependencyCalculator? {
        // Form ids -1 and 0 always give null and are never cached.
        return if (formId != -1 && formId != 0) {
            mFormDependencies[formId] ?: if (cc != null && formFieldCalculator != null) {
                // A form without dependency info is not cached, so this check runs again on every
                // later call for it.
                if (null == CatalogDependencyCalculator.getCatalogDependencyInfo(formFieldCalculator)) null
                else {
                    CatalogDependencyCalculator(formId, formFieldCalculator, cc).also {
                        mFormDependencies[formId] = it
                    }
                }
            } else null
        } else null
    }

    fun removeCatalogDependencyCalculator(formId: Int) {
        // Besides dropping the entry, the removed calculator gets removeCurrentInstance; an
        // unknown id does nothing.
        mFormDependencies.remove(formId)?.removeCurrentInstance()
    }
}
