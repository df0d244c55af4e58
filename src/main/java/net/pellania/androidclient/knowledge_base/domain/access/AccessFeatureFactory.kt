/*
 * Builds AccessFeature instances. Each create call makes a new store through storeFactory, named
 * AccessFeature, that starts in State.Loading with a LoadAccess command queued and uses
 * FeatureLogic for updates. The returned object implements AccessFeature by delegating its Store
 * members to that store. The store's executor gets an AccessFeature.Dependencies built from the
 * injected account key, repository, share manager and controllers plus the entity id and article
 * flag. The executor also gets the main dispatcher twice and the io dispatcher once.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import javax.inject.Inject

import net.pellania.androidclient.common.ShareManager
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class AccessFeatureFactory @Inject constructor(
    private val accountKey: AccountKey,
    private val storeFactory : StoreFactory,
    private val knowledgeBaseRepository: KnowledgeBaseRepository,
    private val shareManager: ShareManager,
    private val appDispatchers: AppDispatchers,
    private val ac: AccountController,
    private val cc: CacheController
) {

    /**
     * Nothing is cached, so each call yields an independent feature whose entityId and isArticle
     * stay fixed for its lifetime.
     */
    fun create(entityId: String, isArticle: Boolean): AccessFeature {
        // The empty object body adds no members beyond the delegated Store. Because
        // executorFactory is a lambda, the store decides when DefaultExecutor is built.
        return object : AccessFeature,
            Store<AccessFeature.State, AccessFeature.Message, AccessFeature.Effect> by storeFactory.create(
                name = "AccessFeature",
                initialState = AccessFeature.State.Loading,
                initialCommands = listOf(LoadAccess()),
                executorFactory = {
                    DefaultExecutor(
                        AccessFeature.Dependencies(
                            accountKey,
                            entityId,
                            isArticle,
                            knowledgeBaseRepository,
                            shareManager,
                            ac,
                            cc
                        ),
                        appDispatchers.main,
                        appDispatchers.main,
                        appDispatchers.io
                    )
                },
                updateLogic = FeatureLogic()
            ) {}
    }

}
