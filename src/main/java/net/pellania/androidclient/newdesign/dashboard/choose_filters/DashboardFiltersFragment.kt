/*
 * Screen where the user picks dashboard filters for a form. It sets up a toolbar with back and
 * apply actions, a clear-filters button and a list, and forwards each user action to a Presenter
 * obtained from ViewModelProvider. The presenter answers through the View methods to push the
 * filter list, show or hide the clear button, and close the screen. The form id, recipient uid and
 * filter list stored by newInstance are read in onViewCreated to build
 * DashboardFiltersPresenter.Factory. onViewReady runs only after the adapter and listeners exist.
 */
package net.pellania.androidclient.newdesign.dashboard.choose_filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentDashboardFiltersBinding
import net.pellania.androidclient.newdesign.dashboard.filters.FilterHelper
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class DashboardFiltersFragment : BaseFragmentNd(), View {

    //necessity: view binding
    private lateinit var binding: FragmentDashboardFiltersBinding

    //necessity: toolbar
    private lateinit var mToolbar: SimpleToolbar

    /**
     * Assigned in onViewCreated, and the adapter lambdas read it only when a row is clicked. A
     * click before that point would hit an uninitialized property.
     */
    private lateinit var mPresenter: Presenter

    /**
     * Both click kinds go to the presenter's onFilterClicked. The lambdas read mPresenter at call
     * time, so they see the value assigned later.
     */
    private var mAdapter: DashboardFiltersAdapter = DashboardFiltersAdapter(
        { clickedEntry -> mPresenter.onFilterClicked(clickedEntry) },
        { clickedEntry -> mPresenter.onFilterClicked(clickedEntry) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        binding = FragmentDashboardFiltersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mToolbar =
            SimpleToolbar
                .createToolbar(view, net.pellania.androidclient.R.id.fragment_dashboard_filters_toolbar)
                .setTitleText(ResourceUtils.string(net.pellania.resources.R.string.filters))
                .setBackVisibility(!ResourceUtils.isTablet())
                .setBackButtonIconCross()
                .setBackClickListener { mPresenter.onCloseTriggered() }
                .setMoreVisible(false)
                .setSearchIvVisible(false)
                .setApplyVisible(true)
                .setApplyOnClickListener { mPresenter.onApplyTriggered() }

        binding.fragmentDashboardFiltersClearButton.setOnClickListener {
            mPresenter.onClearFiltersTriggered()
        }

        binding.fragmentDashboardFiltersRv.layoutManager = LinearLayoutManager(context)
        binding.fragmentDashboardFiltersRv.adapter = mAdapter

        // ViewModelProvider keeps one presenter per fragment across configuration changes, so the
        // Factory's arguments matter only on first creation. Missing arguments fall back to an
        // empty uid, form id 0 and an empty list.
        mPresenter = ViewModelProvider(
            this,
            DashboardFiltersPresenter.Factory(
                /*recipientUid*/requireArguments().getString(RECIPIENT_UID_KEY, ""),
                /*formId*/requireArguments().getInt(FORM_ID_KEY, 0),
                /*cacheController*/cc(),
                /*broadcaster*/appComponent(this).broadcaster(),
                /*filterList*/requireArguments().getParcelableArrayList(FILTER_LIST_KEY)
                    ?: arrayListOf()
            )
        ).get(DashboardFiltersPresenter::class.java)
        // Called last so the presenter pushes state into a view whose adapter and clear button are
        // already wired.
        mPresenter.onViewReady(this)
    }

    override fun setClearFilterAllowed(allowed: Boolean, animationAllowed: Boolean) {
        // Without animation only visibility changes; with animation the button is made visible
        // if allowed, then stays visible and both views slide by the same offset.
        if (!animationAllowed) {
            binding.fragmentDashboardFiltersClearButton.visibility =
                if (allowed) android.view.View.VISIBLE else android.view.View.GONE
            return
        }

        if (allowed) binding.fragmentDashboardFiltersClearButton.visibility = android.view.View.VISIBLE
        binding.fragmentDashboardFiltersClearButton
            .getTranslateAnimation(allowed)
            .start()

        binding.fragmentDashboardFiltersRv
            .getTranslateAnimation(allowed)
            .start()
    }

    override fun submitFilterList(filterList: List<Filter>) {
        // The raw filters pass through FilterHelper.createPresentationList before reaching the
        // adapter.
        mAdapter.submitList(FilterHelper.createPresentationList(filterList))
    }

    override fun close() {
        // Closing reuses the activity's back handling; if the fragment is detached, activity is
        // null and nothing happens.
        activity?.onBackPressed()
    }

    /**
     * Distance from the layout top to the list top plus its top margin. For example, list top 120,
     * margin 16 and layout top 0 give 136 px. Without MarginLayoutParams the margin counts as 0.
     */
    private fun calculateClearFilterButtonHeightWithMargins(): Int {
        return binding.fragmentDashboardFiltersRv.top +
            ((binding.fragmentDashboardFiltersRv.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.topMargin ?: 0) -
            binding.fragmentDashboardFiltersLayout.top
    }

    /**
     * Moves to an absolute translationY, so hiding slides up by the offset and showing slides back
     * down to the laid-out place.
     */
    private fun android.view.View.getTranslateAnimation(topToBottom: Boolean): ViewPropertyAnimator {
        return this.animate()
            .translationY(
                if (topToBottom) 0f else -calculateClearFilterButtonHeightWithMargins().toFloat()
            )
            .setDuration(ANIMATION_DURATION)
    }

    companion object {
        private const val FORM_ID_KEY = "FORM_ID_KEY"
        private const val RECIPIENT_UID_KEY = "RECIPIENT_UID_KEY"
        private const val FILTER_LIST_KEY = "FILTER_LIST_KEY"

        /**
         * Milliseconds, used for both slide animations.
         */
        private const val ANIMATION_DURATION = 300L

        @JvmStatic
        fun newInstance(
            key: AccountKey,
            formId: Int,
            recipientUid: String,
            filterList: ArrayList<Filter>
        ) = DashboardFiltersFragment().apply {
            setAccountKey(key)
            // requireArguments throws if no Bundle is set, so these puts depend on one existing
            // after setAccountKey. The keys must match those read in onViewCreated.
            requireArguments().putInt(FORM_ID_KEY, formId)
            requireArguments().putString(RECIPIENT_UID_KEY, recipientUid)
            requireArguments().putParcelableArrayList(FILTER_LIST_KEY, filterList)
        }
    }
}
