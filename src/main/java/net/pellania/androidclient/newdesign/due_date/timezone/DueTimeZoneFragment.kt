/*
 * Shows a searchable list of time zones for the due date screen and hands the picked zone back to
 * it. Text typed in the search field goes through the watcher to TimeZoneSearchPresenter, which
 * calls displaySearchResult with the matching entries. That method diffs them against the
 * adapter's current items and gives both to the adapter. Tapping a row sends its timeZoneId to
 * DueDateValuePresenter and asks DueDateStatePresenter to switch to the Main state. Both of those
 * presenters are scoped to the parent fragment, so the chosen value and state outlive this
 * fragment.
 */
package net.pellania.androidclient.newdesign.due_date.timezone

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.common.DiffResultWithNewItems
import net.pellania.androidclient.databinding.FragmentNdDueDateTimezoneBinding
import net.pellania.androidclient.databinding.ItemTimezoneBinding
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.due_date.DueDateStateView
import net.pellania.androidclient.newdesign.due_date.DueDateValuePresenter
import net.pellania.androidclient.newdesign.due_date.DueDateValuePresenterFactory
import net.pellania.androidclient.newdesign.due_date.parent.DueDateStatePresenter
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ui.search.SearchView

class DueTimeZoneFragment : Fragment(), SearchView<List<TimeZoneEntry>> {

    private val timeZoneSearchPresenter: TimeZoneSearchPresenter by viewModels()
    // Shared with the due date screen two fragment levels up
    private val dueDateStatePresenter: DueDateStatePresenter by viewModels({ requireParentFragment() })

    /**
     * Set in onCreate; the adapter's click lambda reads it, and rows only exist after
     * onCreateView, so it is always set by then.
     */
    private lateinit var valuePresenter: DueDateValuePresenter

    private lateinit var binding: FragmentNdDueDateTimezoneBinding

    /**
     * Lazy on the fragment, so one adapter and its items are kept across view recreation and
     * reattached to each new RecyclerView.
     */
    private val adapter: TimeZoneAdapter by lazy {
        TimeZoneAdapter {
            valuePresenter.onTimeZoneChanged(it)
            dueDateStatePresenter.onRequestNewState(DueDateStateView.State.Main)
        }
    }
    private val searchWatcher: TimeZoneSearchWatcher by lazy { TimeZoneSearchWatcher() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the parent fragment as owner, so this gets the same instance as any other child
        // asking the parent for this class.
        valuePresenter = ViewModelProvider(
            requireParentFragment(),
            DueDateValuePresenterFactory()
        )[DueDateValuePresenter::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timeZoneSearchPresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so clearing it first drops the link between the adapter
        // and the old RecyclerView.
        binding.timeZoneRv.adapter = null
        super.onDestroyView()
        // Tells the presenter there is no view to send results to until onViewReady is called
        // again.
        timeZoneSearchPresenter.onViewCleared()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNdDueDateTimezoneBinding.inflate(inflater, container, false)
        binding.timeZoneRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.timeZoneRv.adapter = adapter
        // The single lazy watcher is added to each newly inflated search field.
        binding.searchEt.addTextChangedListener(searchWatcher)

        // Sends an empty query right away, so a result can arrive before the user types anything.
        timeZoneSearchPresenter.onSearchText("")
        return binding.root
    }

    /**
     * Both callbacks use equals, so an entry whose fields differ counts as removed and inserted,
     * never as changed. For old [A, B, C] and new [A, C], the result is one removal at position 1.
     */
    override fun displaySearchResult(searchResult: List<TimeZoneEntry>) {
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return adapter.items.size
            }

            override fun getNewListSize(): Int {
                return searchResult.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return adapter.items[oldItemPosition] == searchResult[newItemPosition]
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return adapter.items[oldItemPosition] == searchResult[newItemPosition]
            }

        })
        // Passes the diff together with the list it was computed against, so the adapter gets
        // items and updates that match.
        adapter.setItems(DiffResultWithNewItems(diffResult, searchResult))
    }

    /**
     * Rows report only the timeZoneId string, not the whole entry.
     */
    private class TimeZoneAdapter(private val clickListener: (String) -> Unit) :
        AdapterBaseNd<TimeZoneEntry>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TimeZoneEntry> {
            val binding = ItemTimezoneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return object : BaseViewHolder<TimeZoneEntry>(binding.root) {
                init {
                    itemView.setOnClickListener {
                        // Reads mEntry at click time, so a recycled holder reports whatever entry
                        // it is bound to now, not the one it had when it was created.
                        clickListener.invoke(mEntry.timeZoneId)
                    }
                }

                override fun bind(entry: TimeZoneEntry) {
                    super.bind(entry)
                    binding.name.text = entry.timeZoneName
                    binding.gmt.text = entry.gmt
                }
            }
        }

        override fun onBindViewHolder(holder: BaseViewHolder<TimeZoneEntry>, position: Int) {
            holder.bind(items[position])
        }
    }

    /**
     * Inner so it can reach the fragment's presenter; only onTextChanged does anything.
     */
    private inner class TimeZoneSearchWatcher : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Each text change sends the whole current text, with no delay or filtering here.
            timeZoneSearchPresenter.onSearchText(s.toString())
        }
        override fun afterTextChanged(s: Editable?) = Unit
    }
}
