/*
 * Binds the suggestion contract to a list view, its adapter and a loading bar. Local suggestions
 * replace the adapter's items and make the list visible. Server suggestions are appended to those
 * items. Clicks on a suggestion go back to the presenter, which passes the chosen person on to the
 * boundary.
 */
package net.pellania.androidclient.newdesign.user_mention.suggestion

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd
import net.pellania.androidclient.newdesign.user_mention.UserMentionContract

class UserMentionSuggestionView(private val mPresenter: UserMentionContract.SuggestionPresenter,
                                private val mSuggestionListAdapter: ParticipantsAdapterNd,
                                private val mListView: View,
                                private val mProgressBar: ContentLoadingProgressBar) : UserMentionContract.SuggestionView {

    override fun showLocalSuggestions(userSuggestionsList: List<Person>) {
        mListView.visibility = View.VISIBLE
        // Replaces the whole list with the new local matches and redraws it.
        mSuggestionListAdapter.setItems(userSuggestionsList)
        mSuggestionListAdapter.notifyDataSetChanged()
    }

    override fun closeSuggestions() {
        mListView.visibility = View.GONE
        // Setting the visibility directly hides the bar at once, unlike hide(), which can delay.
        mProgressBar.visibility = View.GONE
    }

    override fun onSuggestionClicked(personSuggestion: Person) {
        mPresenter.onSuggestionChosen(personSuggestion)
    }

    override fun showServerSuggestionsLoading() {
        // ContentLoadingProgressBar postpones showing and keeps the bar up for a minimum time, so
        // quick server answers cause no flicker.
        mProgressBar.show()
    }

    override fun hideServerSuggestionsLoading() {
        mProgressBar.hide()
    }

    override fun showServerSuggestions(loadedSuggestions: List<Person>) {
        // Appends to the items already shown rather than replacing them.
        mSuggestionListAdapter.addItems(loadedSuggestions)
    }

}
