/*
 * Implements MentionSuggestionView for the new-task screen by forwarding mention editing to a
 * UserMentionInputView and list display to a UserMentionSuggestionView. Both helpers are created
 * in onViewCreated. Until then, every forwarded call does nothing and isPartOfMention answers
 * false. Only setSuggestionsVisibility also acts directly, showing or removing the whole
 * suggestion group view.
 */
package net.pellania.androidclient.newdesign.new_modal_task.presentation

import android.view.View
import android.widget.EditText
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView
import net.pellania.androidclient.newdesign.user_mention.UserMentionInputView
import net.pellania.androidclient.newdesign.user_mention.UserMentionSuggestionView
import net.pellania.androidclient.service.CacheController

class NewTaskSuggestionDelegate(
    private val cc: CacheController,
    private val suggestionGroupView: View,
    private val suggestionRecyclerView: RecyclerView,
    private val suggestionProgressBar: ContentLoadingProgressBar,
    private val inputEditText: EditText,
    private val suggestionAdapter: ParticipantsAdapterNd,
) : MentionSuggestionView {

    /**
     * Stays null until onViewCreated runs; the safe calls below depend on this.
     */
    private var userMentionInputViewDelegate: UserMentionInputView? = null
    private var userMentionSuggestionViewDelegate: UserMentionSuggestionView? = null

    /**
     * Must run once the views passed to the constructor exist; calling it again replaces both
     * helpers with new instances.
     */
    fun onViewCreated() {
        userMentionInputViewDelegate = UserMentionInputView(inputEditText)
        userMentionSuggestionViewDelegate = UserMentionSuggestionView(
            mSuggestionListAdapter = suggestionAdapter,
            mListView = suggestionRecyclerView,
            mProgressBar = suggestionProgressBar
        )
    }

    override fun replaceTextWithMention(textToInsert: String, replacementStart: Int, replacementEnd: Int, personToMention: Person) {
        userMentionInputViewDelegate?.replaceTextWithMention(textToInsert, replacementStart, replacementEnd, personToMention)
    }

    override fun isPartOfMention(charPosition: Int): Boolean {
        // Falls back to false while the input helper has not been created yet.
        return userMentionInputViewDelegate?.isPartOfMention(charPosition) ?: false
    }

    override fun showSuggestionList(userSuggestionsList: List<Person>) {
        userMentionSuggestionViewDelegate?.showSuggestionList(userSuggestionsList)
    }

    override fun setSuggestionsLoadingState(isLoading: Boolean) {
        userMentionSuggestionViewDelegate?.setSuggestionsLoadingState(isLoading)
    }

    override fun setSuggestionsVisibility(isVisible: Boolean) {
        // GONE also removes the group from layout, so hidden suggestions take up no space.
        suggestionGroupView.visibility = if (isVisible) {
            View.VISIBLE
        }else {
            View.GONE
        }

        // The group's visibility is updated even when the list helper is still null.
        userMentionSuggestionViewDelegate?.setSuggestionsVisibility(isVisible)
    }
}
