/*
 * Binds the add-partners screen widgets to the presenter and switches between the link section and
 * a progress bar. configure fills the link section for the state the presenter loaded. With no
 * invite URL yet, the link button asks the presenter to create one. With a URL, the button shares
 * it, and a sentence that ends in a red, tappable phrase asks the presenter to clear it.
 */
package net.pellania.androidclient.newdesign.add_people.partners

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleState
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class AddPartnersView(private val addPartnersPresenter: AddPeopleContract.AddPartnersPresenter,
                      addPartnerButton: Button,
                      private val linkLayout: View,
                      private val linkDescriptionTv: TextView,
                      private val linkButton: Button,
                      private val shareLinkLayout: View,
                      private val clearLinkDescriptionTv: TextView,
                      private val loadingPb: ProgressBar
): AddPeopleContract.AddPartnersView {
    init {
        // The add-partner button is wired once here, while the link button's listener is replaced
        // on each configure call.
        addPartnerButton.setOnClickListener { addPartnersPresenter.onAddPartnerClicked() }
    }

    private inner class DisableTheLinkClickableSpan : ClickableSpan() {
        override fun onClick(textView: View) {
            // Dropping the movement method stops further taps on the span from reaching the
            // presenter until configure sets it again.
            clearLinkDescriptionTv.movementMethod = null
            addPartnersPresenter.onClearLinkClicked()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Replaces the default link look with the error colour and no underline.
            ds.color = ResourceUtils.getColor(R.color.error)
            ds.isUnderlineText = false
        }
    }

    override fun showLinkLoading() {
        linkLayout.visibility = View.GONE
        loadingPb.visibility = View.VISIBLE
    }

    override fun hideLinkLoading() {
        linkLayout.visibility = View.VISIBLE
        loadingPb.visibility = View.GONE
    }

    override fun configure(addPeopleState: AddPeopleState, orgName: String, orgInviteUrl: String) {
        when (addPeopleState) {
            AddPeopleState.UserCanInviteToCurrentOrg -> {
                linkDescriptionTv.text = String.format(ResourceUtils.string(R.string.add_teammates_link_description), orgName)
                // An empty URL means no link exists yet, so the button creates one instead of
                // sharing.
                if (orgInviteUrl.isEmpty()) {
                    shareLinkLayout.visibility = View.GONE
                    linkButton.visibility = View.VISIBLE
                    linkButton.text = ResourceUtils.string(R.string.nd_invite_people_share_link_chooser_title)
                    linkButton.setOnClickListener { addPartnersPresenter.onCreateLinkClicked() }
                } else {
                    shareLinkLayout.visibility = View.VISIBLE
                    linkButton.text = ResourceUtils.string(R.string.nd_invite_people_share_link_chooser_title)
                    linkButton.setOnClickListener { addPartnersPresenter.onShareLinkClicked() }
                    val stringBuilder = SpannableStringBuilder()
                    val disableTheLinkDescription = ResourceUtils.string(R.string.disable_the_link_description)
                    stringBuilder.append(disableTheLinkDescription)
                    stringBuilder.append(ResourceUtils.string(R.string.disable_the_link))
                    // The span covers only the appended phrase: with a 30-character description
                    // and a 16-character phrase it spans indices 30 to 46, and because it is
                    // exclusive at the end, the period appended next stays outside it.
                    stringBuilder.setSpan(DisableTheLinkClickableSpan(), disableTheLinkDescription.length, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    stringBuilder.append(".")
                    clearLinkDescriptionTv.text = stringBuilder
                    // A ClickableSpan only receives taps when its TextView has a
                    // LinkMovementMethod.
                    clearLinkDescriptionTv.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            // Hides the whole link section; after hideLinkLoading has made it visible, this leaves
            // neither the link nor the progress bar showing.
            AddPeopleState.UserCanNotInviteToCurrentOrg -> linkLayout.visibility = View.GONE
        }
    }

    override fun showAddPartnerView() {
        // stub
    }

    override fun openDisableLinkView() {
        // stub
    }

    override fun openShareLinkView(linkText: String) {
        // stub
    }
}
