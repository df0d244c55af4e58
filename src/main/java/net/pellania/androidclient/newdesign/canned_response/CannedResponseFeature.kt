/*
 * Defines the contract for a whitetea Store that drives the canned-response screen: the states it
 * can be in, the messages it handles, and the one-off effects it emits. An executor receives the
 * Dependencies, and the update logic moves between the State variants in response to Message
 * values.
 */
package net.pellania.androidclient.newdesign.canned_response

import net.pellania.androidclient.knowledge_base.domain.topic.ErrorType
import net.pellania.androidclient.service.CacheController
import net.pellania.contract.data.CannedResponseGroupDto
import net.pellania.whitetea.core.Store

interface CannedResponseFeature :
    Store<CannedResponseFeature.State, CannedResponseFeature.Message, CannedResponseFeature.Effect> {

    /**
     * Built per store by the factory's executorFactory, where formId is resolved from the task id.
     */
    class Dependencies(
        val formId: Long,
        val cannedResponseRepository: CannedResponseRepository,
        val cc: CacheController,
    )

    sealed interface State {
        /**
         * Both lists are nullable, so a Loaded state can exist before groups or responses are
         * known; isRefreshing distinguishes a reload from the first load.
         */
        data class Loaded(
            val groupsLp: List<CannedResponseGroupDto>?,
            val cannedResponsesLp: List<CannedResponse>?,
            val isRefreshing: Boolean
        ) : State
        data class Error(val type: ErrorType): State
        data class Loading(val isLoading : Boolean): State
        data class Result(val cannedResponsesLp: List<CannedResponse>): State
        /**
         * Holds only the chosen response's text as a String, not the CannedResponse object.
         */
        data class ChoseResult(val choseCannedResponseLp: String) : State
    }

    sealed interface Message {
        class GetStartList(val listLp: List<CannedResponse>): Message
        class Find(val searchLp: String, val listLp: List<CannedResponse>): Message
        class CannedResponseLoaded(
            val groupsLp : List<CannedResponseGroupDto>?,
            val cannedResponsesLp: List<CannedResponse>?
        ): Message
        class ChooseCannedResponse(
            val id : Int,
            val listLp: List<CannedResponse>
        ) : Message
        /**
         * Like Find and ChooseCannedResponse, this carries the list it applies to, so the handling
         * logic works on the list passed in the message.
         */
        class OpenGroup(val listLp: List<CannedResponse>): Message
        class Found(val listLp: List<CannedResponse>): Message
        class LoadError(val type: ErrorType): Message
        data object Update: Message
        class SetCannedResponse(val cannedResponseLp: String): Message
    }

    sealed interface Effect {
        data object ShowLoadErrorToast: Effect
    }
}
