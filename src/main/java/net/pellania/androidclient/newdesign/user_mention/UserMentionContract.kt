package net.pellania.androidclient.newdesign.user_mention

import net.pellania.androidclient.data.Person

/**
 * Mentioning a person while typing: the input side finds the words at the cursor that may name a
 * person, the suggestion side lists the people they match, and the boundary joins the two.
 */
interface UserMentionContract {

    interface InputView {
        /** Replaces the text between the two positions with the person's name and marks it as a mention. */
        fun replaceTextWithMention(textToInsert: String, replacementStart: Int, replacementEnd: Int, personToMention: Person)
        fun onCursorMoved(cursorPosition: Int)
        fun isPartOfMention(charPosition: Int): Boolean
    }

    interface InputPresenter {
        fun onCursorMoved(text: String, cursorPosition: Int)
        fun onMentionChosen(personToMention: Person)
    }

    /** Joins the input and the suggestions of one screen. */
    interface Boundary {
        /** The words before the cursor may name a person: [extraWord] is the word before [currentWord], if any. */
        fun onProcessWords(currentWord: String, extraWord: String?)
        fun onStopProcessingWords()
        fun onMentionChosen(personToMention: Person)
    }

    interface SuggestionView {
        fun showLocalSuggestions(userSuggestionsList: List<Person>)
        fun closeSuggestions()
        fun onSuggestionClicked(personSuggestion: Person)
        fun showServerSuggestionsLoading()
        fun hideServerSuggestionsLoading()
        fun showServerSuggestions(loadedSuggestions: List<Person>)
    }

    interface SuggestionPresenter {
        fun onLocalSuggestionsReady(userSuggestionsList: List<Person>, wordSearch: String)
        fun onCloseSuggestions()
        fun onSuggestionChosen(personToMention: Person)
        fun onServerSuggestionsReady(requestId: Int, persons: List<Person>)
    }

    interface SuggestionHelper {
        /** The people of [fullSuggestionsList] that the typed words match, best first. */
        fun prepareUserSuggestions(currentWord: String, extraWord: String?, fullSuggestionsList: List<Person>): List<Person>
    }
}
