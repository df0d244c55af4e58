/*
 * Creates canned-response features whose store starts in Loading(true), runs LoadCannedResponse as
 * its only initial command, and handles messages with FeatureLogic. The executor gets Dependencies
 * whose formId comes from a TaskCalculatorFactory calculator for the given task. getStartList
 * keeps only top-level responses.
 */
package net.pellania.androidclient.newdesign.canned_response

import javax.inject.Inject

import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.service.CacheController
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class CannedResponseFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val cannedResponseRepository: CannedResponseRepository,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    private val cc: CacheController,
) {

    /**
     * Each call builds a separate store; nothing is cached between calls.
     */
    fun create(taskId: Long?) : CannedResponseFeature {
        return InternalCannedResponseFeature(this, taskId)
    }

    /**
     * The `by` clause forwards every Store member to the store from storeFactory.create. taskId!!
     * throws NullPointerException when executorFactory runs if create received null.
     */
    private class InternalCannedResponseFeature(
        factory: CannedResponseFeatureFactory,
        taskId: Long?
    ) : CannedResponseFeature, Store<CannedResponseFeature.State, CannedResponseFeature.Message, CannedResponseFeature.Effect> by factory.storeFactory.create(
        name = "CannedResponseFeature",
        initialState = CannedResponseFeature.State.Loading(true),
        initialCommands = listOf(
            LoadCannedResponse()
        ),
        executorFactory = {
            val formId = factory.taskCalculatorFactory.create().getFormId(taskId!!)
            DefaultExecutor(
                CannedResponseFeature.Dependencies(
                    formId,
                    factory.cannedResponseRepository,
                    factory.cc,
                )
            )
        },
        updateLogic = FeatureLogic()
    )
}

// Top-level responses are the ones without a parent group.
fun getStartList(cannedResponses: List<CannedResponse>): List<CannedResponse> {
    // Keeps the input order and returns an empty list for empty input or when every item has a
    // parent.
    return cannedResponses.filter {
        it.idParent == null
    }
}
