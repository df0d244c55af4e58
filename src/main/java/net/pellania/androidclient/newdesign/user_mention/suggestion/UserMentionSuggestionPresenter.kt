/*
 * Drives the mention suggestion list. Local matches are shown at once, and if the user's profile
 * supports the small cache, a server completion request is started. Its later result is filtered
 * against the ids already shown and then appended. requestId ties each server response to the
 * latest request, so answers to older or closed searches are ignored.
 */
package net.pellania.androidclient.newdesign.user_mention.suggestion

import net.pellania.androidclient.P
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.newdesign.user_mention.UserMentionContract
import net.pellania.androidclient.service.CacheController

class UserMentionSuggestionPresenter(private val view: UserMentionContract.SuggestionView, private val boundary: UserMentionContract.Boundary, private val cc: CacheController) : UserMentionContract.SuggestionPresenter {

    private var requestId: Int = 0
    /**
     * Ids of the persons shown locally, used to keep server results from repeating them.
     */
    private var currentList = setOf<Int>()

    override fun onLocalSuggestionsReady(userSuggestionsList: List<Person>, wordSearch: String) {
        view.showLocalSuggestions(userSuggestionsList)
        currentList = userSuggestionsList.map { it.id }.toHashSet()
        // search on server only when the profile supports the small cache
        if (Profile.smallCacheImplemented(cc.getProfile(cc.userID))) {
            // Keeps the id returned for this request; onServerSuggestionsReady drops any response
            // carrying a different id.
            requestId = P.cm().getFamiliarV3Completion(cc.userID, wordSearch)
            view.showServerSuggestionsLoading()
        }
    }

    override fun onCloseSuggestions() {
        // Resetting the id here makes a response that is still pending be ignored once it arrives.
        requestId = 0
        view.closeSuggestions()
        view.hideServerSuggestionsLoading()
    }

    override fun onSuggestionChosen(personToMention: Person) {
        boundary.onMentionChosen(personToMention)
    }

    override fun onServerSuggestionsReady(requestId: Int, persons: List<Person>) {
        if (this.requestId != requestId) return

        view.hideServerSuggestionsLoading()

        // Closes the list only when neither local nor server results exist.
        if (currentList.isEmpty() && persons.isEmpty()) {
            onCloseSuggestions()
            return
        }

        //skip persons already shown locally and fired persons
        val resultData = persons.filter { !currentList.contains(it.id) && !it.isFired }

        // Server results are added after the local ones.
        view.showServerSuggestions(resultData)

    }

}
