/*
 * Watches the text before the cursor in an input field, picks the word or two-word phrase the user
 * may be typing as a mention, and feeds matching persons to a MentionSuggestionView. onCursorMoved
 * stores the text, the cursor and that phrase, then processWordCombination shows local matches at
 * once and, for phrases marked with "@", asks the server for more. The server's answer arrives as
 * a SUGGESTIONS_LOADED broadcast, which is merged only when its requestId matches the latest
 * request. onSuggestionClicked reuses the stored text, cursor and phrase, so it depends on
 * onCursorMoved having run for the current text.
 */
package net.pellania.androidclient.newdesign.user_mention

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.interactors.PersonListInteractor
import net.pellania.androidclient.interactors.SortUtils
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.common.Utils
import net.pellania.common.core.account.AccountKey

class MentionPresenter(
    accountKey: AccountKey,
    private val cc: CacheController,
    private val taskId: Long,
    private val ac: AccountController,
    private val cm: ConnectionManager,
    broadcaster: Broadcaster,
    private var maxSuggestions: Int = DEFAULT_MAX_SUGGESTIONS
) : PresenterWithReceiver<MentionSuggestionView>(accountKey, broadcaster) {

    /**
     * Source of the local mention matches and of the task's person ids used for sorting.
     */
    private val personListInteractor: PersonListInteractor =
        PersonListInteractor(accountKey, cc, ac)

    /**
     * Snapshot taken by onCursorMoved; onSuggestionClicked works only on this copy, not on the
     * live field.
     */
    private var currentText: String = ""
    private var currentCursorPosition: Int = 0
    private var currentWordCombinationToReplace: String = ""

    /**
     * Local matches from the last search; server results are appended to these rather than
     * replacing them.
     */
    private var currentSuggestionList: List<Person> = emptyList()
    /**
     * Id of the server request whose reply is still wanted; set to 0 whenever no reply should be
     * shown, so late replies from earlier typing are dropped.
     */
    private var requestId: Int = 0

    override fun onViewReady(view: MentionSuggestionView) {
        super.onViewReady(view)
        // The loading indicator starts off until a server request is made.
        view.setSuggestionsLoadingState(false)
    }

    override fun onIntentReceive(intent: Intent) {
        if ("SUGGESTIONS_LOADED" == intent.action) {
            // A broadcast that does not unpack to a persons result is ignored.
            val unpacked =
                IRequestCallback.SbiCallbackArgs.unpackSelf(intent) as IRequestCallback.SbiCallbackArgsWithPersons? ?: return
            if (this.requestId != unpacked.requestId) {
                return
            }
            // A null persons list counts as empty, so the local matches are still re-sorted and
            // shown.
            onServerSuggestionsReady(unpacked.persons ?: emptyList())
        }
    }

    override fun getIntentFilterActions(): Array<String> =
        arrayOf("SUGGESTIONS_LOADED")

    fun setMaxSuggestions(maxSuggestions: Int) {
        this.maxSuggestions = maxSuggestions
    }

    fun onSuggestionClicked(personToMention: Person) {
        // The stored cursor must fit the stored text, or the click is ignored.
        if (currentCursorPosition < 0 || currentCursorPosition > currentText.length) {
            return
        }

        val textToSearch = currentText.substring(0, currentCursorPosition)
        // Replaces only while the text before the cursor still ends with the stored phrase;
        // otherwise nothing changes and the list stays open.
        if (textToSearch.endsWith(currentWordCombinationToReplace)) {
            val checkStart = currentCursorPosition - currentWordCombinationToReplace.length
            val wordCombinationText = currentText.substring(checkStart, currentCursorPosition)
            // Only a two-word phrase splits into two parts. For typed "hello smi" and a person
            // named Smith, "hello" matches neither name, so only "smi" is replaced; for "ann smi"
            // and Ann Smith, both words are replaced.
            val divide = wordCombinationText.split(WORDS_DELIMITER)
            if (divide.size == 2) {
                val firstPart = divide[0]
                if (!firstPart.equals(personToMention.firstName, ignoreCase = true) &&
                    !firstPart.equals(personToMention.lastName, ignoreCase = true)
                ) {
                    currentWordCombinationToReplace = divide[1]
                }
            }
            // Start is recomputed because the phrase may just have been shortened to its second
            // word.
            val replacementStart = currentCursorPosition - currentWordCombinationToReplace.length
            // Inserts the person's display name for the current user's profile, followed by one
            // space.
            val text = personToMention.name(ac.getUserProfile(accountKey)) + WORDS_DELIMITER
            mView?.replaceTextWithMention(text, replacementStart, currentCursorPosition, personToMention)
            closeSuggestions()
        }
    }

    fun onCursorMoved(editableText: Editable?, cursorPosition: Int) {
        this.currentText = editableText.toString()
        this.currentCursorPosition = cursorPosition
        // Cleared first so an early return never leaves an old phrase for onSuggestionClicked.
        this.currentWordCombinationToReplace = ""

        // Closes when the cursor is out of range, when it sits inside an existing mention, or when
        // no view is attached.
        if (!canProcessWords(currentText, currentCursorPosition)) {
            closeSuggestions()
            return
        }

        // Finds where the cursor's line starts. The last single newline always lies after the last
        // double one, so it wins whenever any newline exists. For "ab\n\ncd" with the cursor at 6,
        // the double newline is at 2 and the single at 3, so the line starts at 4 and is "cd".
        // With no newline, both indexes are -1 and the line starts at 0.
        var lineStart = currentText.substring(0, currentCursorPosition).lastIndexOf(BIG_LINES_DELIMITER)
        val lineSeparator: String

        val smallLinesIndex = currentText.substring(0, currentCursorPosition).lastIndexOf(SMALL_LINES_DELIMITER)
        if (smallLinesIndex > lineStart) {
            lineStart = smallLinesIndex
            lineSeparator = SMALL_LINES_DELIMITER
        } else {
            lineSeparator = BIG_LINES_DELIMITER
        }

        val lineStartWithoutSeparator = if (lineStart == -1) 0 else lineStart + lineSeparator.length
        val currentLine = currentText.substring(lineStartWithoutSeparator, currentCursorPosition)
        val words: List<String> = currentLine.split(WORDS_DELIMITER)
        if (words.isEmpty()) {
            closeSuggestions()
            return
        }
        // The text after the last space before the cursor; it is empty when the cursor follows a
        // space.
        val currentWord = words.last()
        val view = mView
        // Start of the previous word is the cursor minus the current word, one space, and the
        // previous word. For "hi @ann smi" with the cursor at 11, this gives 11-3-1-4=3. If that
        // position is inside a mention, the previous word is not used, so an existing mention is
        // never joined into a new phrase.
        val prevWord = if (words.size < 2 || view == null || view.isPartOfMention(
            currentCursorPosition - currentWord.length - 1 - words[words.size - 2].length
        )) {
            null
        } else {
            words[words.size - 2]
        }
        when {
            // Checks run in order. An "@" on the current word searches that word alone, and an "@"
            // on the previous word searches both. Otherwise at least 3 characters are needed
            // alone, or 2 after a previous word: "jo" alone closes the list, while "ann jo"
            // searches "ann jo".
            currentWord.startsWith(USER_MENTION_EXPLICIT_MENTION_SYMBOL) -> {
                processWordCombination(currentWord, null, isExplicitSymbolsUses = true)
            }
            prevWord != null && prevWord.startsWith(USER_MENTION_EXPLICIT_MENTION_SYMBOL) -> {
                processWordCombination(currentWord, prevWord, isExplicitSymbolsUses = true)
            }
            (currentWord.length < 3 && (prevWord == null || currentWord.length < 2)) -> {
                closeSuggestions()
            }
            else -> {
                processWordCombination(currentWord, prevWord, isExplicitSymbolsUses = false)
            }
        }
    }

    // private methods
    private fun canProcessWords(text: String, cursorPosition: Int): Boolean {
        if (cursorPosition < 0 || cursorPosition > text.length) {
            return false
        }
        // Requires an attached view, with neither position inside a mention; when called from
        // onCursorMoved, both arguments hold the same cursor value.
        return if (mView?.isPartOfMention(cursorPosition) == false && mView?.isPartOfMention(currentCursorPosition) == false) {
            true
        } else {
            false
        }
    }

    private fun onServerSuggestionsReady(persons: List<Person>) {
        mView?.setSuggestionsLoadingState(false)
        // Nothing local and nothing from the server closes the list.
        if (currentSuggestionList.isEmpty() && persons.isEmpty()) {
            closeSuggestions()
            return
        }

        // Local matches come first; a server person is added only if its id is not already
        // present, so duplicates are dropped.
        val concatenatedList = ArrayList(currentSuggestionList)
        val memberIds = concatenatedList.map(Person::id).toHashSet()
        persons.forEach { person -> if (!memberIds.contains(person.id)) concatenatedList.add(person) }
        val mainUserPerson = cc.getPerson(accountKey.userId)
        // Ordering is left to SortUtils, given the user's org id (0 if the user's person is not
        // cached) and the task's person ids.
        val sortedSuggestionList = SortUtils.getSortedPersons(
            concatenatedList,
            accountKey,
            mainUserPerson?.orgId ?: 0,
            personListInteractor.getPersonIdsFromTask(taskId),
            ac
        )
        // The merged list is cut to maxSuggestions after sorting.
        mView?.showSuggestionList(Utils.Collections.getFirstNItems(sortedSuggestionList, maxSuggestions))
    }

    private fun processWordCombination(currentWord: String, extraWord: String?, isExplicitSymbolsUses: Boolean) {
        // The phrase is kept with its "@" so its length matches the typed text that will be
        // replaced.
        currentWordCombinationToReplace = if (extraWord != null) {
            "$extraWord $currentWord"
        } else {
            currentWord
        }
        val wordsToSearch: String = getWordSearch(currentWord, extraWord)
        val mentionList = personListInteractor.getMentionList(maxSuggestions, wordsToSearch, taskId)
        currentSuggestionList = mentionList
        // Local results show immediately; visibility follows whether any matched.
        mView?.setSuggestionsVisibility(mentionList.isNotEmpty())
        mView?.showSuggestionList(mentionList)

        // The server is asked only for "@" phrases whose local matches fall short of the maximum.
        // The list stays visible with a loading state even when there are no local matches.
        if (isExplicitSymbolsUses && mentionList.size < maxSuggestions) {
            requestId = cm.getFamiliarV3Completion(accountKey, wordsToSearch)
            mView?.setSuggestionsVisibility(true)
            mView?.setSuggestionsLoadingState(true)
        } else {
            // Discards any reply still pending from an earlier request.
            requestId = 0
            mView?.setSuggestionsLoadingState(false)
        }
    }

    private fun getWordSearch(currentWord: String, extraWord: String?): String {
        val wordSearch = if (extraWord != null) {
            "$extraWord $currentWord"
        } else {
            currentWord
        }
        return wordSearch.removePrefix(USER_MENTION_EXPLICIT_MENTION_SYMBOL)
    }

    /**
     * Resets the local list and pending request as well as the view, so a later reply cannot
     * reopen the list.
     */
    private fun closeSuggestions() {
        currentSuggestionList = emptyList()
        requestId = 0
        mView?.setSuggestionsVisibility(false)
        mView?.setSuggestionsLoadingState(false)
    }

    /**
     * Lets a ViewModelProvider build the presenter with the default maximum; any other requested
     * class throws UnsupportedOperationException.
     */
    class Factory(
        private val accountKey: AccountKey,
        private val taskId: Long,
        private val savedState: Bundle?,
        private val cc: CacheController,
        private val ac: AccountController,
        private val cm: ConnectionManager,
        private val broadcaster: Broadcaster
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (modelClass.isAssignableFrom(MentionPresenter::class.java)) {
                MentionPresenter(
                    accountKey,
                    cc,
                    taskId,
                    ac,
                    cm,
                    broadcaster
                ) as T
            } else {
                throw UnsupportedOperationException(
                    String.format("Unable to create viewModel class: %s", modelClass.simpleName)
                )
            }
        }
    }

    companion object {
        /**
         * A Char, used by split and appended after inserted names.
         */
        const val WORDS_DELIMITER = ' '
        private const val SMALL_LINES_DELIMITER = "\n"
        private const val BIG_LINES_DELIMITER = "\n\n"
        private const val USER_MENTION_EXPLICIT_MENTION_SYMBOL = "@"
        const val DEFAULT_MAX_SUGGESTIONS = 7
    }
}
