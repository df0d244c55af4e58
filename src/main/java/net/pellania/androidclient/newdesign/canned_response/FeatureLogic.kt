/*
 * Reducer for the canned response screen: each Message sets the next State and may queue commands
 * or effects. Update and OpenGroup start work by issuing LoadCannedResponse or
 * UpdateCannedResponseList, and loading results come back as CannedResponseLoaded or LoadError.
 * Find and ChooseCannedResponse only issue commands, while Found and SetCannedResponse put their
 * results into the state.
 */
package net.pellania.androidclient.newdesign.canned_response

import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.Dependencies
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.Effect
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.Message
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.State
import net.pellania.whitetea.core.logic.Logic

class FeatureLogic : Logic<State, Message, Effect, Dependencies>() {

    override fun Result.update(message: Message) {
        when (message) {
            is Message.LoadError -> {
                val currentState = state
                // With data already on screen, a load error keeps the lists, clears the refresh
                // flag and shows a toast; from any other state the screen switches to Error with
                // the reported type.
                if (currentState is State.Loaded) {
                    state { currentState.copy(isRefreshing = false) }
                    effects {
                        +Effect.ShowLoadErrorToast
                    }
                } else {
                    state {
                        State.Error(message.type)
                    }
                }
            }

            is Message.Update -> {
                val currentState = state
                // A refresh keeps the loaded lists and sets isRefreshing; from any other state
                // Loading(false) is shown while LoadCannedResponse runs.
                state {
                    when(currentState){
                        is State.Loaded -> currentState.copy(isRefreshing = true)
                        else -> State.Loading(false)
                    }
                }
                commands {
                    + LoadCannedResponse()
                }
            }

            is Message.CannedResponseLoaded -> {
                state {
                    State.Loaded(
                        message.groupsLp,
                        message.cannedResponsesLp,
                        false
                    )
                }
            }

            is Message.GetStartList -> {
                // The start list comes from getStartList applied to the given list and is shown as
                // a Result.
                state { State.Result(getStartList(message.listLp)) }
            }

            is Message.OpenGroup -> {
                // Opening a group shows Loading(true) while UpdateCannedResponseList runs on the
                // given list.
                state { State.Loading(true) }
                commands {
                    +UpdateCannedResponseList(message.listLp)
                }
            }

            is Message.Find -> {
                commands {
                    + Search(message.searchLp, message.listLp)
                }
            }

            is Message.Found -> {
                state { State.Result(message.listLp) }
            }

            is Message.ChooseCannedResponse -> {
                commands { +ChooseCannedResponse(message.id, message.listLp) }
            }

            is Message.SetCannedResponse -> {
                state { State.ChoseResult(message.cannedResponseLp) }
            }
        }
    }
}
