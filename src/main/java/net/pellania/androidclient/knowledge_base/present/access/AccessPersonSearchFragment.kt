/*
 * Lets the user search for one person in their own organization and hands the chosen person back
 * to the caller through the fragment result API. newInstance stores the user id, excluded ids and
 * request key as a parcelable under TAG in the arguments, and the private getters read them back.
 * Each edit in the search field goes to a ParticipantsPresenter, which calls back through the
 * ParticipantsView overrides to fill the list and toggle the progress bar and empty state. The
 * text watcher uses participantsPresenter, which is assigned only in onViewCreated, after
 * onCreateView attaches the watcher. A tapped row is looked up in the presenter, posted under the
 * request key, and the fragment is popped.
 */
package net.pellania.androidclient.knowledge_base.present.access

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.FragmentNdSearchBinding
import net.pellania.androidclient.newdesign.account_disable.data.SelectPersonMapper
import net.pellania.androidclient.newdesign.account_disable.presentation.SelectPersonFingerprint
import net.pellania.androidclient.newdesign.edit_tasks.ParticipantsPresenter
import net.pellania.androidclient.newdesign.edit_tasks.ParticipantsPresenterFactory
import net.pellania.androidclient.newdesign.edit_tasks.ParticipantsView
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.resources.R

class AccessPersonSearchFragment: BaseFragmentNd(), ParticipantsView {


    // our main adapter for Recycler View
    private val adapter by lazy {
        // Built on first access in onCreateView; row taps call back into onItemClicked with the
        // person id.
        PayloadListAdapter(
            SelectPersonFingerprint(
                ::onItemClicked,
                userComponent().avatarLoader()
            )
        )
    }
    /**
     * Assigned in onCreateView, so view callbacks must not run before it.
     */
    private lateinit var binding: FragmentNdSearchBinding

    /**
     * Assigned in onViewCreated, after the view and its text watcher exist.
     */
    private lateinit var participantsPresenter: ParticipantsPresenter


    companion object {
        private const val TAG = "AccessPersonSearchFragment"

        const val SELECTED_PERSON_ID_KEY = "SELECTED_PERSON_ID_KEY"
        const val SELECTED_PERSON_KEY = "SELECTED_PERSON_KEY"

        /**
         * Launch arguments, stored as one Parcelable in the fragment arguments under TAG.
         */
        data class AccessPersonSearchFragmentArgs(
            val userId: Int,
            val excludedPersonsIds: Set<Int>,
            val requestKey: String
        ): Parcelable {
            override fun describeContents(): Int = 0
            /**
             * Layout is userId, set size, each id, then requestKey; createFromParcel must read in
             * this exact order. Example: userId 7, ids {3, 5}, key "k" writes 7, 2, 3, 5, "k".
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(userId)
                dest.writeInt(excludedPersonsIds.size)
                for (personId in excludedPersonsIds) {
                    dest.writeInt(personId)
                }
                dest.writeString(requestKey)
            }
            companion object CREATOR : Parcelable.Creator<AccessPersonSearchFragmentArgs> {
                override fun createFromParcel(parcel: Parcel): AccessPersonSearchFragmentArgs = AccessPersonSearchFragmentArgs(
                    userId = parcel.readInt(),
                    excludedPersonsIds = mutableSetOf<Int>().apply {
                        // The size written first bounds the loop, so a count of 0 gives an empty
                        // set.
                        val count = parcel.readInt()
                        for (i in 0 until count) {
                            add(parcel.readInt())
                        }
                    },
                    requestKey = parcel.readString()!!
                )
                /**
                 * Required by the Parcelable.Creator contract for typed array creation.
                 */
                override fun newArray(size: Int): Array<AccessPersonSearchFragmentArgs?> = arrayOfNulls(size)
            }
        }

        /**
         * Creates AccessPersonSearchFragment that hides the excluded persons and
         * delivers the selected person under the given request key
         */
        @JvmStatic
        fun newInstance(accountKey: AccountKey, excludedPersonsIds: Set<Int>, requestKey: String): AccessPersonSearchFragment {
            // Sets the account key on the base fragment and also copies its userId into the
            // parcelable arguments.
            return AccessPersonSearchFragment()
                .apply {
                    this.accountKey = accountKey
                    requireArguments().putParcelable(
                        TAG,
                        AccessPersonSearchFragmentArgs(
                            accountKey.userId, excludedPersonsIds, requestKey
                        )
                    )
                }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // attachToRoot is false because the fragment manager adds the returned root itself.
        binding = FragmentNdSearchBinding.inflate(inflater, container, false)

        binding.toolbarSearchContent
            .ndSearchBtnBack
            .setOnClickListener {
                close()
            }

        binding.toolbarSearchContent
            .ndSearchBtnClear
            .apply {
                // Hidden until the first text change shows it.
                visibility = View.GONE
                setOnClickListener {
                    clearSearch()
                }
            }

        binding.toolbarSearchContent
            .ndSearchTextEt
            .addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {  }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) { }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                    // Fires on every edit, including the clear done by clearSearch, which hides
                    // the button again afterwards.
                    binding.toolbarSearchContent.ndSearchBtnClear.visibility = View.VISIBLE
                    participantsPresenter.onIncompleteTextChanged(s.toString())
                }

            })
        // The empty-state text shows the no-results string instead of the layout's default.
        binding.ndSearchNoRecentSearchesText.setText(ResourceUtils.string(R.string.nd_search_no_results_text))
        binding.ndSearchNoResults.visibility = View.GONE

        // init Recycler View
        binding.ndSearchResultRv.adapter = adapter
        binding.ndSearchResultRv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        binding.ndSearchResultRv.addItemDecoration(dividerItemDecoration)
        // set custom margins to Recycler View
        val margin = binding.ndSearchResultRv.layoutParams as ViewGroup.MarginLayoutParams
        // Left margin from dp_16 and top margin from dp_8; right and bottom stay 0.
        margin.setMargins(ResourceUtils.dimension(R.dimen.dp_16), ResourceUtils.dimension(R.dimen.dp_8), 0, 0)
        binding.ndSearchResultRv.layoutParams = margin
        // The empty-state view is hidden until the presenter reports otherwise
        setEmptyViewHolderVisibility(false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment through ViewModelProvider, so the same presenter instance is
        // returned while this fragment's store lives.
        participantsPresenter = ViewModelProvider(
            this, ParticipantsPresenterFactory(
                accountKey = accountKey,
                taskId = 0L,
                cc = cc(),
                cm = appComponent().cm(),
                taskCalculatorFactory = userComponent(accountKey).taskCalculatorFactory(),
                ac = appComponent().ac(),
                broadcaster = appComponent().broadcaster(),
            )
        )[ParticipantsPresenter::class.java]

        // The filter is installed before onViewReady hands this view to the presenter.
        participantsPresenter.setFilter(personsFilter())

        participantsPresenter.onViewReady(this)
    }

    override fun updatePersonsList(list: List<Person>) {
        // A new SelectPersonMapper is built for each person, using the current accountKey.
        val selectPersonList = list.map {
            SelectPersonMapper(accountKey, appComponent().ac())
                .mapToEntry(it)
        }
        adapter.submitList(selectPersonList)
    }

    override fun showParticipantsProgressBar() {
        binding.toolbarSearchContent.ndSearchProgressbar.visibility = View.VISIBLE
    }

    override fun hideParticipantsProgressBar() {
        binding.toolbarSearchContent.ndSearchProgressbar.visibility = View.GONE
    }

    override fun setPersonsListVisibility(isVisible: Boolean) {
        binding.ndSearchResultRv.isVisible = isVisible
    }

    /**
     * The icon and its text are shown or hidden together.
     */
    override fun setEmptyViewHolderVisibility(isVisible: Boolean) {
        binding.ndSearchNoRecentSearches.isVisible = isVisible
        binding.ndSearchNoRecentSearchesText.isVisible = isVisible
    }

    /**
     * Clearing triggers onTextChanged, which makes the button visible and sends "" to the
     * presenter; the next line then hides it, so order matters.
     */
    private fun clearSearch() {
        binding.toolbarSearchContent.ndSearchTextEt.text?.clear()
        binding.toolbarSearchContent.ndSearchBtnClear.visibility = View.GONE
    }

    /**
     * When user click on any item, we need to send clicked Person as a result and then
     * close current fragment
     * @param personId ID of clicked Person
     */
    private fun onItemClicked(personId: Int) {
        // If the presenter cannot find the id, nothing is sent but the fragment still closes.
        ViewUtils.hideKeyboard(this)
        val selectedPerson = participantsPresenter.findPersonInList(personId)
        if (selectedPerson != null) {
            sendResult(selectedPerson)
        }
        close()
    }

    /**
     * Sends only the id under SELECTED_PERSON_ID_KEY, so a listener must check which key it
     * receives.
     */
    fun sendResult(selectedPersonId: Int) {
        setFragmentResult(
            getRequestKey(),
            bundleOf(SELECTED_PERSON_ID_KEY to selectedPersonId)
        )
    }

    /**
     * bundleOf accepts Person only if it is Parcelable or Serializable, otherwise it throws
     * IllegalArgumentException.
     */
    fun sendResult(person: Person) {
        setFragmentResult(
            getRequestKey(),
            bundleOf(SELECTED_PERSON_KEY to person)
        )
    }

    /**
     * Delegates the back-stack removal to FragmentUtils for both the back button and item
     * selection.
     */
    private fun close() {
        FragmentUtils.pop(this)
    }

    /**
     * Captures the current user's orgId and the excluded ids once. Example: user in org 4,
     * excluded {3}: person 3 in org 4 is rejected, person 5 in org 4 passes, person 6 in org 9 is
     * rejected. If the user is not found, orgId is null and every person is rejected.
     */
    private fun personsFilter(): (Person) -> Boolean =
        cc().getPerson(accountKey.userId)
            ?.orgId
            .let { orgId ->
                val excludedPersonsIds = getExcludedPersonsIds()
                return@let { person: Person ->
                    orgId != null && orgId == person.orgId && excludedPersonsIds.contains(person.id).not()
                }
            }


    /**
     * Falls back to 0 if the arguments hold no parcelable under TAG.
     */
    private fun getUserId(): Int =
        requireArguments().getParcelable<AccessPersonSearchFragmentArgs>(
            TAG
        )?.userId?: 0

        /**
         * Falls back to "" when the parcelable is absent; sendResult posts under this key.
         */
        private fun getRequestKey(): String =
            requireArguments().getParcelable<AccessPersonSearchFragmentArgs>(
                TAG
            )?.requestKey?: ""

            /**
             * With no parcelable, nobody is excluded and only the organization check in
             * personsFilter applies.
             */
            private fun getExcludedPersonsIds(): Set<Int> =
                requireArguments().getParcelable<AccessPersonSearchFragmentArgs>(
                    TAG
                )?.excludedPersonsIds ?: emptySet()

}
