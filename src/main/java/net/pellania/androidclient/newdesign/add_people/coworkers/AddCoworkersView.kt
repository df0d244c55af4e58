/*
 * Renders the add-coworkers screen from presenter calls onto a fixed set of Android widgets. The
 * same class also acts as the RecyclerView adapter for the admin list. configure switches between
 * the invite layout and the admin-list layout according to the state. The loading methods show or
 * hide whole sections at once. Clicks on rows, buttons and the clickable span are all sent back to
 * the presenter.
 */
package net.pellania.androidclient.newdesign.add_people.coworkers

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleState
import net.pellania.androidclient.newdesign.add_people.base.entries.AdminEntry
import net.pellania.androidclient.newdesign.add_people.base.view_holders.AdminViewHolder
import net.pellania.common.ItemClickListener
import net.pellania.androidclient.utils.ResourceUtils.string
import java.util.Locale

class AddCoworkersView(
    private val mPresenter: AddPeopleContract.AddCoworkersPresenter,
    private val mDescriptionTv: TextView,
    private val mAddTeammateButton: View,
    private val mLinkLayout: View,
    private val mLinkDescriptionTv: TextView,
    private val mCreateLinkButton: View,
    private val mShareLinkLayout: View,
    private val mLinkTv: TextView,
    private val mShareLinkButton: View,
    private val mClearLinkDescriptionTv: TextView,
    private val mAdminsRv: RecyclerView,
    private val mLoadingPb: View
) : AdapterBaseNd<AdminEntry>(), AddPeopleContract.AddCoworkersView, ItemClickListener<AdminEntry> {

    /**
     * Each row receives this view as its click listener, so row taps reach onItemClicked.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminViewHolder {
        return AdminViewHolder(parent, this)
    }

    /**
     * Only the invite branch reads orgInviteUrl. An empty string means no link exists yet, so the
     * create button is shown instead of the share layout.
     */
    override fun configure(addPeopleState: AddPeopleState, orgName: String, orgInviteUrl: String) {
        when (addPeopleState) {
            AddPeopleState.UserCanInviteToCurrentOrg -> {
                mDescriptionTv.setText(string(R.string.add_teammates_to_your_org))
                mAdminsRv.setVisibility(View.GONE)
                mLinkDescriptionTv.text = String.format(string(R.string.add_teammates_link_description), orgName)
                mAddTeammateButton.setOnClickListener { mPresenter.onAddTeammateClicked() }

                if (orgInviteUrl.isEmpty()) {
                    mShareLinkLayout.setVisibility(View.GONE)
                    mCreateLinkButton.setVisibility(View.VISIBLE)
                    mCreateLinkButton.setOnClickListener { mPresenter.onCreateLinkClicked() }
                } else {
                    mShareLinkLayout.setVisibility(View.VISIBLE)
                    mCreateLinkButton.setVisibility(View.GONE)
                    // The link is shown in uppercase, but sharing uses the presenter's cached
                    // original text, not this label.
                    mLinkTv.text = orgInviteUrl.toUpperCase(Locale.getDefault())
                    mShareLinkButton.setOnClickListener { mPresenter.onShareLinkClicked() }

                    // If the description is 20 characters and the link label 7, the span covers 20
                    // to 27. The "." is appended after setSpan so it stays outside the clickable
                    // part, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
                    // the span.
                    val descriptionSpannableStringBuilder = SpannableStringBuilder()
                    val disableTheLinkDescription = string(R.string.disable_the_link_description)
                    descriptionSpannableStringBuilder.append(disableTheLinkDescription)
                    descriptionSpannableStringBuilder.append(string(R.string.disable_the_link))
                    descriptionSpannableStringBuilder.setSpan(
                        DisableTheLinkClickableSpan(),
                        disableTheLinkDescription.length,
                        descriptionSpannableStringBuilder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    descriptionSpannableStringBuilder.append(".")
                    mClearLinkDescriptionTv.text = descriptionSpannableStringBuilder
                    // Without LinkMovementMethod, a ClickableSpan in a TextView never receives
                    // taps.
                    mClearLinkDescriptionTv.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            AddPeopleState.UserCanNotInviteToCurrentOrg -> {
                mDescriptionTv.text = java.lang.String.format(
                    string(R.string.only_admins_send_invites_description),
                    orgName
                )
                mLinkLayout.setVisibility(View.GONE)
                // The layout manager and adapter are set again on every call to this branch,
                // replacing the ones set earlier.
                mAdminsRv.layoutManager = LinearLayoutManager(mAdminsRv.getContext())
                mAdminsRv.adapter = this
                mAdminsRv.setVisibility(View.VISIBLE)
            }
            else -> {
            }
        }
    }

    override fun onItemClicked(item: AdminEntry) {
        mPresenter.onAdminClicked(item.id)
    }

    /**
     * setItems from the base adapter replaces the list, and notifyDataSetChanged then rebinds
     * every row.
     */
    override fun showAdminCoworkers(entriesList: List<AdminEntry>) {
        setItems(entriesList)
        notifyDataSetChanged()
    }

    override fun showAddCoworkersLoading() {
        mDescriptionTv.setVisibility(View.GONE)
        mLinkLayout.setVisibility(View.GONE)
        mAdminsRv.setVisibility(View.GONE)
        mLoadingPb.setVisibility(View.VISIBLE)
    }

    /**
     * Makes both the link section and the admin list visible. The presenter calls configure right
     * after this, and configure hides the section that does not fit the state.
     */
    override fun hideAddCoworkersLoading() {
        mDescriptionTv.setVisibility(View.VISIBLE)
        mLinkLayout.setVisibility(View.VISIBLE)
        mAdminsRv.setVisibility(View.VISIBLE)
        mLoadingPb.setVisibility(View.GONE)
    }

    override fun showAddTeammate() {
    }

    override fun openAdminPersonView(personId: Int) {
    }

    override fun openDisableLinkView() {
    }

    override fun openShareLinkView(linkText: String) {
    }

    /**
     * Draws the disable-link text in red without an underline and forwards taps to the presenter.
     */
    private inner class DisableTheLinkClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // Removing the movement method stops further taps from reaching the span until
            // configure installs it again.
            mClearLinkDescriptionTv.movementMethod = null
            mPresenter.onClearLinkClicked()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.RED
            ds.isUnderlineText = false
        }
    }
}
