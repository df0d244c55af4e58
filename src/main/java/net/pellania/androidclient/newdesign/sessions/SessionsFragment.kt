/*
 * Shows a screen with two pages, active sessions and notifications, in a ViewPager2 linked to a
 * tab row, with a back button and a delete or terminate button depending on the page. The
 * presenter is a SessionsMediator kept in this fragment's ViewModelStore and built from the user's
 * SessionsApi and a SessionsNotificationInteractor. It is attached in onViewCreated and detached
 * in onDestroyView. Selecting a page switches which action button is visible, and each action
 * button opens a confirmation dialog that calls the presenter only when the user confirms.
 */
package net.pellania.androidclient.newdesign.sessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator

import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentSessionsBinding
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.SessionsNotificationInteractor
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class SessionsFragment : BaseFragmentNd(),
    SessionsView {

    companion object {

        /**
         * accountKey is set on the new instance before it is shown, because the presenter factory
         * and both child pages read it.
         */
        @JvmStatic
        fun newInstance(accountKey: AccountKey): SessionsFragment {
            val fragment = SessionsFragment()
            fragment.accountKey = accountKey
            return fragment
        }
    }

    private lateinit var binding: FragmentSessionsBinding

    /**
     * Scoped to this fragment, so the factory lambda runs only when no SessionsMediator is already
     * stored, and the same presenter survives configuration changes.
     */
    private val presenter: SessionsMediator by viewModels(ownerProducer = {this},
        factoryProducer = {
            val api = userComponent().sessionsApi()
            val accountKey = accountKey
            val ac: AccountController = appComponent().ac()
            val interactor = SessionsNotificationInteractor(accountKey, ac)

            SessionsPresenterFactory(api, interactor)
        })

    private var sessionsState: SessionsView.State = SessionsView.State.Sessions

    /**
     * The view always reports Pager to the presenter; the selected page is tracked separately in
     * sessionsState.
     */
    override val state: SessionsView.State
        get() = SessionsView.State.Pager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewReady(this)
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView lets the presenter let go of the view while the
        // binding is still valid.
        presenter.onViewCleared(this)
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSessionsBinding.inflate(inflater, container, false)


        binding.backButton.setOnClickListener { closeView() }

        val pagerAdapter = ScreenSlidePagerAdapter()
        binding.pager.adapter = pagerAdapter
        // Swiping is disabled, so pages change only when a tab is selected.
        binding.pager.isUserInputEnabled = false

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Position 0 maps to Sessions and any other position to Notification; selecting
                // tab 1 hides the terminate button and shows the delete button.
                setSessionsState(
                    if (position == 0) {
                        SessionsView.State.Sessions
                    } else {
                        SessionsView.State.Notification
                    }
                )
            }
        })

        // Tab titles follow the adapter's positions: 0 is active sessions and 1 is notifications.
        TabLayoutMediator(binding.sessionsTabLayout, binding.pager) { tab, position ->
            when (position) {
                0 -> tab.text = ResourceUtils.string(R.string.active_sessions)
                1 -> tab.text = ResourceUtils.string(R.string.notifications)
            }
        }.attach()


        binding.deleteButton.setOnClickListener { showDeleteDialog() }

        binding.terminateButton.setOnClickListener { showTerminateDialog() }

        return binding.root
    }

    private fun setSessionsState(value: SessionsView.State) {
        sessionsState = value
        // The state is recorded even without a view, but the buttons are updated only while the
        // view exists.
        view ?: return
        val isSessionsState = value == SessionsView.State.Sessions
        binding.terminateButton.visibility = if (isSessionsState) View.VISIBLE else View.GONE
        binding.deleteButton.visibility = if (value == SessionsView.State.Notification) View.VISIBLE else View.GONE
    }

    private fun showTerminateDialog() {
        // Only the positive button calls the presenter; the negative button dismisses the dialog
        // and the cancel listener cancels it.
        DialogUtils.showYesNoDialog(
            context,
            R.string.terminate_all,
            R.string.nd_terminate_sessions_dialog_message,
            R.string.terminate,
            R.string.cancel,
            { _, _ -> presenter.terminateAllSessions() },
            { dialog, _ -> dialog.dismiss() },
            { dialog -> dialog.cancel() }
        )
    }

    private fun showDeleteDialog() {
        DialogUtils.showYesNoDialog(
            context,
            R.string.delete_all,
            R.string.nd_delete_notifications_dialog_message,
            R.string.delete,
            R.string.cancel,
            { _, _ -> presenter.deleteNotificationData() },
            { dialog, _ -> dialog.dismiss() },
            { dialog -> dialog.cancel() }
        )
    }

    override fun closeView() {
        FragmentUtils.pop(this)
    }

    override fun showText(text: String) {
        // requireActivity throws if the fragment is no longer attached when the text arrives.
        Toast.makeText(requireActivity(), text, Toast.LENGTH_LONG).show()
    }


    /**
     * An inner class, so it can use the outer fragment's childFragmentManager, lifecycle and
     * accountKey; position 0 creates ActiveSessionsFragment and any other position creates
     * NotificationFragment.
     */
    inner class ScreenSlidePagerAdapter : FragmentStateAdapter(childFragmentManager, lifecycle) {
        override fun createFragment(position: Int): Fragment {
            return if (position == 0) ActiveSessionsFragment.newInstance(accountKey) else NotificationFragment.newInstance(accountKey)
        }

        override fun getItemCount(): Int = 2
    }
}
