/*
 * Binds the country picker layout to the presenter. Search edits, taps on the search view and row
 * taps are forwarded, and the lists and chosen entry that come back are pushed into a private
 * RecyclerView adapter. The adapter keeps its own copies of entries, so selection changes must be
 * sent to it explicitly rather than seen through shared objects. It updates rows incrementally,
 * notifying only removed, changed and inserted ranges.
 */
package net.pellania.androidclient.newdesign.country_codes_dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.common.ItemClickListener

class CountryCodeChoosingView constructor(view: android.view.View, val mPresenter: CountryCodeChoosingContract.Presenter): CountryCodeChoosingContract.View, ItemClickListener<CountryCodeEntry>{

    private val mCountryCodesRecyclerView: RecyclerView = view.findViewById(R.id.nd_phone_code_list_rv)
    private val mNoResultsTv = view.findViewById<View>(R.id.nd_search_phone_no_results_view)
    private val mSearchView = view.findViewById<View>(R.id.nd_search_phone_code_view)
    private val mSearchEt = view.findViewById<EditText>(R.id.nd_search_phone_code_edit)

    /**
     * Gets this view as click listener, so a row tap returns through onItemClicked.
     */
    private val mAdapter = CountryCodeChoosingAdapter(this)

    init {
        mCountryCodesRecyclerView.layoutManager = LinearLayoutManager(view.context)
        mCountryCodesRecyclerView.adapter = mAdapter

        // An empty field only gets focus. With text, the search is re-run, although the watcher
        // below already searches on each edit.
        mSearchView.setOnClickListener {
            if(mSearchEt.text.isEmpty()){
                mSearchEt.requestFocus()
            }else{
                mPresenter.onCountrySearched(mSearchEt.text.toString())
            }
        }
        mSearchEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Fires on every edit, including deleting down to empty, which makes the presenter
                // restore the full list.
                mPresenter.onCountrySearched(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    override fun setCurrentlyChosenCountry(chosenCountryCodeEntry: CountryCodeEntry) {
        mAdapter.setCurrentlyChosenCountry(chosenCountryCodeEntry)
    }

    override fun setShownCountries(countryCodeEntries: List<CountryCodeEntry>) {
        // The no-results view shows only when the filter matched nothing.
        mNoResultsTv.visibility = if(countryCodeEntries.isEmpty()) View.VISIBLE else View.GONE
        mAdapter.setShownCountries(countryCodeEntries)

        //прокручиваем к выбранной стране
        for(i in countryCodeEntries.indices){
            if(countryCodeEntries[i].isChosen){
                mCountryCodesRecyclerView.scrollToPosition(i)
                break
            }
        }

    }

    override fun onItemClicked(item: CountryCodeEntry) {
        mPresenter.onCountryChosen(item)
    }

    private class CountryCodeChoosingAdapter constructor(val itemClickListener: ItemClickListener<CountryCodeEntry>): AdapterBaseNd<CountryCodeEntry>(),
        CountryCodeChoosingContract.View{

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CountryCodeEntry> {
            return CountryCodeViewHolder(parent)
        }

        override fun onBindViewHolder(holder: BaseViewHolder<CountryCodeEntry>, position: Int) {
            // The listener is reset on each bind and looks up the item by the bound position when
            // clicked.
            holder.itemView.setOnClickListener {
                itemClickListener.onItemClicked(items[position])
            }
            super.onBindViewHolder(holder, position)
        }

        /**
         * Items are copies, so the flag is set here by name. The matching row takes the entry's
         * flag, any other row still marked is cleared, and only those rows are redrawn.
         */
        override fun setCurrentlyChosenCountry(chosenCountryCodeEntry: CountryCodeEntry) {
            items.forEachIndexed { index, value ->
                if(chosenCountryCodeEntry.countryName == items[index].countryName){
                    items[index].isChosen = chosenCountryCodeEntry.isChosen
                    notifyItemChanged(index)
                }else if(items[index].isChosen){
                    items[index].isChosen = false
                    notifyItemChanged(index)
                }
            }
        }

        override fun setShownCountries(countryCodeEntries: List<CountryCodeEntry>) {
            // Обновление размера или полное обновление
            if(countryCodeEntries.isEmpty()){
                // Empty input clears all rows with one full refresh.
                items.removeAll(items)
                notifyDataSetChanged()
                return
            }
            // Shrinking trims the tail by removing at the new size repeatedly. For example, going
            // from 5 items to 3 removes positions 3 and 4 and reports removed(3, 2).
            if(items.size > countryCodeEntries.size){
                val prevItemsSize = items.size
                (0 until (prevItemsSize - countryCodeEntries.size)).forEach {modifier ->
                    items.removeAt(countryCodeEntries.size)
                }
                notifyItemRangeRemoved(countryCodeEntries.size, prevItemsSize - countryCodeEntries.size)
            }

            items.size.also {prevItemsSize ->
                // Обновление и добавление новых эл-ов
                countryCodeEntries.forEachIndexed { index, value ->
                    if(index >= items.size) {
                        // Rows past the old size are appended as copies and reported together
                        // after the loop; 2 items growing to 4 gives inserted(2, 2).
                        items.add(value.copy())
                    }else if(items[index].countryName != value.countryName || items[index].isChosen != value.isChosen) {
                        items[index] = value.copy()
                        notifyItemChanged(index)
                    }
                }
                if(items.size > prevItemsSize) notifyItemRangeInserted(prevItemsSize, items.size - prevItemsSize)
            }

        }
    }
}
