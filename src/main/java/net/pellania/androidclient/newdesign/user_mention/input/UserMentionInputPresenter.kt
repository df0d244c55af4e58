/*
 * Tracks the text and cursor of a message input and decides, on each cursor move, whether the word
 * or word pair just before the cursor should be handed to the boundary as a mention search. The
 * three fields are shared state: onCursorMoved writes them and onMentionChosen later reads them to
 * find the exact range to replace, so a choice only works against the most recent cursor move.
 * When a person is chosen, the presenter builds their display name and asks the view to swap it in
 * for the typed fragment. saveState and the Bundle constructor carry this state across recreation.
 */
package net.pellania.androidclient.newdesign.user_mention.input

import android.os.Bundle
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.user_mention.UserMentionContract

class UserMentionInputPresenter(private val mView: UserMentionContract.InputView,
                                private val mBoundary: UserMentionContract.Boundary) :
        UserMentionContract.InputPresenter {
    companion object {
        private const val CURRENT_TEXT_KEY = "CURRENT_TEXT_KEY"
        private const val CURRENT_CURSOR_POSITION_KEY = "CURRENT_CURSOR_POSITION_KEY"
        private const val CURRENT_WORD_COMBINATION_KEY = "CURRENT_WORD_COMBINATION_KEY"
    }

    /**
     * Last text and cursor seen by onCursorMoved; onMentionChosen computes its replacement range
     * from these.
     */
    private var mCurrentText = ""
    /**
     * Exact text (one word, or two words joined by one space) that must sit directly before the
     * cursor for a chosen mention to replace it; empty means nothing is pending.
     */
    private var mCurrentWordCombinationToReplace = ""
    private var mCurrentCursorPosition = 0

    /**
     * Restores the state written by saveState; with a null Bundle the defaults stay, and missing
     * keys fall back to empty text and cursor 0.
     */
    constructor(view: UserMentionContract.InputView, boundary: UserMentionContract.Boundary,
                savedState: Bundle?) : this(view, boundary) {
        if (savedState != null) {
            mCurrentText = savedState.getString(CURRENT_TEXT_KEY, "")
            mCurrentCursorPosition = savedState.getInt(CURRENT_CURSOR_POSITION_KEY, 0)
            mCurrentWordCombinationToReplace =
                    savedState.getString(CURRENT_WORD_COMBINATION_KEY, "")
        }
    }

    fun saveState(outState: Bundle) {
        outState.putString(CURRENT_TEXT_KEY, mCurrentText)
        outState.putInt(CURRENT_CURSOR_POSITION_KEY, mCurrentCursorPosition)
        outState.putString(CURRENT_WORD_COMBINATION_KEY, mCurrentWordCombinationToReplace)
    }

    /**
     * Called for every cursor move; the pending fragment is cleared first so that any early stop
     * below leaves nothing for onMentionChosen to replace.
     */
    override fun onCursorMoved(text: String, cursorPosition: Int) {
        mCurrentText = text
        mCurrentCursorPosition = cursorPosition
        mCurrentWordCombinationToReplace = ""
        // A cursor outside the text, or inside an existing mention, ends the current search.
        if (cursorPosition < 0 || cursorPosition > text.length || mView.isPartOfMention(cursorPosition)) {
            mBoundary.onStopProcessingWords()
            return
        }
        if (cursorPosition != text.length && text[cursorPosition] != ' ' && !text.substring(cursorPosition).startsWith("")) {
            mBoundary.onStopProcessingWords()
            return
        }
        if (mView.isPartOfMention(mCurrentCursorPosition)) {
            mBoundary.onStopProcessingWords()
            return
        }
        val textBeforeCursor = text.substring(0, mCurrentCursorPosition)
        val markerIndex = textBeforeCursor.lastIndexOf("")
        val currentFragment = text.substring(if (markerIndex != -1) markerIndex + 2 else 0, mCurrentCursorPosition)
        val words = currentFragment.split(*charArrayOf()).toTypedArray()
        if (words.isEmpty()) {
            mBoundary.onStopProcessingWords()
            return
        }
        val lastWord = words.last()
        var secondLastWord: String? = null
        // The second-last word is used only if its start lies outside a mention. For "hi bob ann"
        // with the cursor at 10, the start is 10 - 3 ("ann") - 1 (space) - 3 ("bob") = 3, where
        // "bob" begins.
        if (words.size >= 2 && !mView.isPartOfMention(mCurrentCursorPosition - lastWord.length - " ".length - words[words.size - 2].length)) {
            secondLastWord = words[words.size - 2]
        }
        // An @-word searches alone or together with the following word. Without @, short input
        // stops: a lone "ann" (3 < 4) stops and "anna" searches, while a pair needs a last word of
        // at least 2 characters.
        if (lastWord.startsWith("@")) {
            processWordCombination(lastWord, null)
        } else if (secondLastWord != null && secondLastWord.startsWith("@")) {
            processWordCombination(lastWord, secondLastWord)
        } else if (lastWord.length < 4 && (secondLastWord == null || lastWord.length < 2)) {
            mBoundary.onStopProcessingWords()
        } else {
            processWordCombination(lastWord, secondLastWord)
        }
    }

    /**
     * Relies on the state from the last onCursorMoved and does nothing if the cursor is out of
     * range.
     */
    override fun onMentionChosen(personToMention: Person) {
        if (mCurrentCursorPosition < 0 || mCurrentCursorPosition > mCurrentText.length) {
            return
        }
        val replacementStartPosition: Int
        val textBeforeCursor = mCurrentText.substring(0, mCurrentCursorPosition)
        // If the text before the cursor no longer ends with the stored fragment, the range is
        // unknown and the choice is dropped.
        if (textBeforeCursor.endsWith(mCurrentWordCombinationToReplace)) {
            replacementStartPosition = mCurrentCursorPosition - mCurrentWordCombinationToReplace.length
        } else {
            return
        }
        val introducedWords = mCurrentText.substring(replacementStartPosition, mCurrentCursorPosition).split(*charArrayOf()).toTypedArray()
        // For a two-word fragment whose first word matches neither the first nor the last name
        // (ignoring case), only the last word is replaced. With "see ann" and the person Ann Lee,
        // "see" is kept and only "ann" becomes "Ann Lee ".
        if (introducedWords.size == 2) {
            val possibleName = introducedWords[0]
            if (!possibleName.equals(personToMention.firstName, true) && !possibleName.equals(personToMention.lastName, true)) {
                mCurrentWordCombinationToReplace = introducedWords[1]
            }
        }
        // Start index of the replaced range; the view receives it as replacementStart, with the
        // cursor as the end.
        val replacementEndPosition = mCurrentCursorPosition - mCurrentWordCombinationToReplace.length
        if (personToMention.firstName.isNullOrEmpty() && personToMention.lastName.isNullOrEmpty()) {
            return
        }
        var textToInsert: String
        // The inserted name always ends with a space, which lets the view keep that space outside
        // the mention span.
        textToInsert = if (personToMention.lastName.isNullOrEmpty()) {
            personToMention.firstName + " "
        } else if (personToMention.firstName.isNullOrEmpty()) {
            personToMention.lastName + " "
        } else {
            personToMention.firstName + " " + personToMention.lastName + " "
        }
        mView.replaceTextWithMention(textToInsert, replacementEndPosition, mCurrentCursorPosition, personToMention)
        mBoundary.onStopProcessingWords()
    }

    /**
     * Stores the fragment in the same "extra current" form in which it appears in the text, so the
     * endsWith check in onMentionChosen can match it.
     */
    private fun processWordCombination(currentWord: String, extraWord: String?) {
        mCurrentWordCombinationToReplace = if (extraWord != null) "$extraWord $currentWord" else currentWord
        mBoundary.onProcessWords(currentWord, extraWord)
    }
}
