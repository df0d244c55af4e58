/*
 * Declares the suggestion-list side of mentions: showing or hiding the list, its loading state and
 * its contents.
 */
package net.pellania.androidclient.newdesign.user_mention

import net.pellania.androidclient.data.Person

interface MentionListView {
    fun setSuggestionsVisibility(isVisible: Boolean)
    fun setSuggestionsLoadingState(isLoading: Boolean)
    fun showSuggestionList(userSuggestionsList: List<Person>)
}
