/*
 * Connects a mention-suggestion contract to an adapter, a list view and a progress bar:
 * suggestions go into the adapter, the loading state drives the bar, and the visibility state
 * drives the list.
 */
package net.pellania.androidclient.newdesign.user_mention

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd

class UserMentionSuggestionView(
    private val mSuggestionListAdapter: ParticipantsAdapterNd,
    private val mListView: View,
    private val mProgressBar: ContentLoadingProgressBar
) : MentionListView {
    override fun showSuggestionList(userSuggestionsList: List<Person>) {
        // The items are replaced and then a full redraw is requested; without the notify call the
        // list would keep showing stale rows.
        mSuggestionListAdapter.setItems(userSuggestionsList)
        mSuggestionListAdapter.notifyDataSetChanged()
    }

    override fun setSuggestionsLoadingState(isLoading: Boolean) = if (isLoading) {
        mProgressBar.show()
    } else {
        mProgressBar.hide()
    }

    override fun setSuggestionsVisibility(isVisible: Boolean) {
        mListView.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Hiding also turns the bar off at once, but showing leaves the bar as the last loading
        // state set it.
        if (!isVisible) {
            mProgressBar.visibility = View.GONE
        }
    }
}
