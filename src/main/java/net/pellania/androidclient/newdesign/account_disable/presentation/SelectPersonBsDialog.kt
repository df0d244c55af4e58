/*
 * Lets the user pick another person from a searchable list while an account is being deactivated,
 * then hands the chosen person's id back to the caller. The two entry points differ only in body
 * text. Both build a title from the user name and pack the account key, texts, organization id and
 * request key into one parcelable argument. The view is passive: a SelectPersonPresenter from
 * ViewModelProvider receives search text, row clicks and the confirm click. It calls back through
 * SelectPersonView to toggle progress, list, empty state and the button, to post the result and to
 * close.
 */
package net.pellania.androidclient.newdesign.account_disable.presentation

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.MessageFormat
import kotlinx.parcelize.Parcelize
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.BottomSheetRedirectAndDeleteAccountBinding
import net.pellania.androidclient.newdesign.account_disable.data.SelectPersonEntry
import net.pellania.androidclient.newdesign.account_disable.domain.SelectPersonPresenter
import net.pellania.androidclient.newdesign.account_disable.domain.SelectPersonPresenterFactory
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.resources.R

private const val DISABLED_BUTTON_ALPHA = 0.45f

private const val ENABLED_BUTTON_AlPHA = 1F

class SelectPersonBsDialog: BottomSheetDialogFragment(),
        SelectPersonView {

    companion object {
        private const val TAG = "SelectPersonBsDialog"
        private const val ARGS_SELECT_PERSON_DIALOG = "ARGS_SELECT_PERSON_DIALOG"

        /**
         * Listeners read the selected id with getInt under this constant. Its string value differs
         * from the constant's name, so code must use the constant rather than a literal.
         */
        const val NEW_OWNER_ID_KEY = "NEW_TASK_OWNER_ID"

        @JvmStatic
        fun showTaskTransferDialog(
                accountKey: AccountKey,
                userName: String,
                orgId: Int,
                target: Fragment,
                requestKey: String) {
            val title = formTitle(userName)
            // Both texts are resolved here and stored as plain strings in the arguments, and
            // getTitle and getBody read them back from there.
            val body = ResourceUtils.string(R.string.tasks_will_be_transferred)!!
            show(title, body, accountKey, orgId, target, requestKey)
        }

        @JvmStatic
        fun showRightsTransferDialog(
                accountKey: AccountKey,
                userName: String,
                orgId: Int,
                target: Fragment,
                requestKey: String) {
            val title = formTitle(userName)
            val body = ResourceUtils.string(R.string.no_user_with_administrator_rights)!!
            show(title, body, accountKey, orgId, target, requestKey)
        }

        private fun show(
                title: String,
                body: String,
                accountKey: AccountKey,
                orgId: Int,
                target: Fragment,
                requestKey: String) {
            val args = Bundle()
            args.putParcelable(ARGS_SELECT_PERSON_DIALOG, SelectPersonDialogArgs(accountKey, title, body, orgId, requestKey))

            val dialog = SelectPersonBsDialog()
            dialog.arguments = args
            dialog.show(target.parentFragmentManager.beginTransaction(), TAG)

        }

        /**
         * The name and the translated suffix are joined with one space; for example, "Sam" and
         * "text" give "Sam text". The name is passed as an argument, not as part of the pattern,
         * so quotes or braces in it are not interpreted.
         */
        private fun formTitle(userName: String): String {
            return MessageFormat.format(
                    "{0} {1}",
                    userName,
                    ResourceUtils.string(R.string.will_be_deactivated))

        }

        @Parcelize
        data class SelectPersonDialogArgs(val accountKey: AccountKey, val title: String, val body: String, val orgId: Int, val requestKey: String) : Parcelable
    }

    private lateinit var binding: BottomSheetRedirectAndDeleteAccountBinding
    private lateinit var presenter: SelectPersonPresenter

    // Created lazily: it needs the account key from the fragment arguments
    private val adapter by lazy {
        // The first access happens when onViewCreated attaches the adapter to the RecyclerView.
        // The fingerprint sends row clicks to onItemClicked and loads avatars with this account's
        // loader.
        PayloadListAdapter(
                SelectPersonFingerprint(::onItemClicked, userComponent(getAccountKey()).avatarLoader()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetRedirectAndDeleteAccountBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // The parent is the sheet container that holds the BottomSheetBehavior. Its background is
        // cleared so only this layout's own background is drawn.
        val parent = requireView().parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)

        val behavior = BottomSheetBehavior.from(parent)
        behavior.state = STATE_EXPANDED

        // With skipCollapsed, a downward drag hides the sheet instead of leaving it at a collapsed
        // height.
        behavior.skipCollapsed = true
        behavior.isDraggable = true

        // The size changes go to the container, not to this view, so the whole sheet fills the
        // screen height and, on tablets, a share of the screen width.
        setupFullHeight(parent)
        setupAdaptiveWidth(parent)
    }

    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    private fun setupAdaptiveWidth(bottomSheet: View) {
        if (!ResourceUtils.isTablet()) {
            return
        }
        val windowManager: WindowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()

        windowManager.defaultDisplay.getMetrics(metrics)

        val layoutParams = bottomSheet.layoutParams
        if (ResourceUtils.isInLandscape()) {
            // The width is multiplied before the integer division: a 1920-pixel-wide screen gives
            // 1280, a 1000-pixel one gives 666, and in portrait a 1200-pixel one gives 1080.
            layoutParams.width = metrics.widthPixels * 2 / 3 //66% of ScreenWidth
        } else {
            layoutParams.width = metrics.widthPixels * 9 / 10 //90% of ScreenWidth
        }
        bottomSheet.layoutParams = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ndSelectionFragmentSearchEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change, including the one caused by clearing, shows the clear button and
                // sends the full text to the presenter. presenter is assigned further down this
                // method, so no text change may happen before that.
                binding.ndSelectionFragmentBtnClear.visibility = View.VISIBLE
                presenter.onSearchChange(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        binding.ndSelectionFragmentBtnClear.visibility = View.INVISIBLE
        binding.ndSelectionFragmentBtnClear.setOnClickListener {
            clearSearch()
        }

        binding.personsRecyclerView.isNestedScrollingEnabled = false

        binding.personsRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.personsRecyclerView.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        binding.personsRecyclerView.addItemDecoration(dividerItemDecoration)

        binding.tvPersonDeleteTitle.text = getTitle()
        binding.tvTransferTasksHint.text = getBody()

        binding.deleteAccountButton.setOnClickListener { onDeleteAccountButtonClicked() }
        hideProgressBar()
        // Tapping the background view or the close button dismisses the sheet without posting a
        // result.
        binding.backgroundView.setOnClickListener { close() }
        binding.closeButton.setOnClickListener { close() }

        // ViewModelProvider keeps one presenter per fragment across recreation, so the factory
        // runs only when none exists yet. A rebuilt view therefore gets the existing presenter
        // together with its selection.
        presenter = ViewModelProvider(this,
                SelectPersonPresenterFactory(
                        getAccountKey(), getOrgId(),
                        userComponent(getAccountKey()).cc(),
                        appComponent(this).ac(), appComponent(this).cm(), appComponent(this).broadcaster()))
                .get(SelectPersonPresenter::class.java)

        // The button state is restored from the presenter here, because a new view starts from the
        // layout defaults even when a person was already chosen.
        if (presenter.isPersonInListSelected()) {
            activateDeleteAccountButton()
        } else {
            deactivateDeleteAccountButton()
        }

        // This is called last, once listeners, adapter and texts are in place, so the presenter
        // can drive the view right away.
        presenter.onViewReady(this)
    }


    override fun updatePersonsList(list: List<SelectPersonEntry>) {
        adapter.submitList(list)
    }

    override fun showProgressBar() {
        binding.ndSearchProgressbar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        binding.ndSearchProgressbar.visibility = View.INVISIBLE
    }

    override fun showPersonsList() {
        binding.listDividerTop.visibility = View.VISIBLE
        binding.nestedScrollView.visibility = View.VISIBLE
        binding.listDividerBottom.visibility = View.VISIBLE
    }

    override fun hidePersonsList() {
        // INVISIBLE keeps the list area's space, so the layout does not shift. The no-results view
        // uses GONE instead.
        binding.listDividerTop.visibility = View.INVISIBLE
        binding.nestedScrollView.visibility = View.INVISIBLE
        binding.listDividerBottom.visibility = View.INVISIBLE
    }

    override fun showNoResults() {
        binding.noSearchResultsView.visibility = View.VISIBLE
    }

    override fun hideNoResults() {
        binding.noSearchResultsView.visibility = View.GONE
    }

    override fun deactivateDeleteAccountButton() {
        binding.deleteAccountButton.isEnabled = false
        // While disabled and dimmed, the button ignores taps.
        binding.deleteAccountButton.alpha = 0.45f
    }

    override fun activateDeleteAccountButton() {
        binding.deleteAccountButton.isEnabled = true
        binding.deleteAccountButton.alpha = 1.0f
    }

    override fun sendResult(selectedPersonId: Int) {
        // The result is posted under the caller's request key on the manager the dialog was shown
        // in, with the id stored as an Int.
        setFragmentResult(getRequestKey(), bundleOf(NEW_OWNER_ID_KEY to selectedPersonId))
    }

    override fun close() {
        dismiss()
    }

    /**
     * This is passed to the fingerprint as its Consumer, so it runs for each row tap with that
     * row's person id.
     */
    private fun onItemClicked(personId: Int) {
        presenter.onSelect(personId)
        ViewUtils.hideKeyboard(this)
    }

    private fun onDeleteAccountButtonClicked() {
        presenter.onDeleteButtonClicked()
        // The sheet closes right after the presenter handles the click. A result reaches the
        // caller only if the presenter calls sendResult.
        close()
    }

    private fun clearSearch() {
        // Clearing fires the text watcher, which shows the button again and sends an empty query,
        // so the button is hidden again after the clear.
        binding.ndSelectionFragmentSearchEt.text?.clear()
        binding.ndSelectionFragmentBtnClear.visibility = View.INVISIBLE
    }

    private fun getAccountKey(): AccountKey {
        // Each getter re-reads the parcelable from the arguments and throws if it is missing, so
        // the dialog has to be opened through the companion's show methods.
        return arguments!!.getParcelable<SelectPersonDialogArgs>(ARGS_SELECT_PERSON_DIALOG)!!.accountKey
    }

    private fun getOrgId(): Int {
        return arguments!!.getParcelable<SelectPersonDialogArgs>(ARGS_SELECT_PERSON_DIALOG)!!.orgId
    }

    private fun getTitle() : String {
        return arguments!!.getParcelable<SelectPersonDialogArgs>(ARGS_SELECT_PERSON_DIALOG)!!.title
    }

    private fun getBody() : String{
        return arguments!!.getParcelable<SelectPersonDialogArgs>(ARGS_SELECT_PERSON_DIALOG)!!.body
    }

    private fun getRequestKey() : String {
        return arguments!!.getParcelable<SelectPersonDialogArgs>(ARGS_SELECT_PERSON_DIALOG)!!.requestKey
    }
}
