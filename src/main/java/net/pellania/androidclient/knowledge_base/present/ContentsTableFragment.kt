/*
 * Bottom sheet that lists an article's headers and returns the chosen one to its parent.
 * newInstance stores the header list in the arguments, and onCreateBottomSheetView inflates the
 * binding. onViewCreated, which must run after that, builds the adapter, reads the list back and
 * shows it. Picking a header posts a fragment result on the parent fragment manager under
 * KEY_CONTENTS_TABLE_RESULT, with the Int from the click under KEY_HEADER_NUMBER_RESULT, then
 * closes the sheet.
 */
package net.pellania.androidclient.knowledge_base.present

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.databinding.FragmentContentsTableBinding
import net.pellania.androidclient.knowledge_base.domain.model.HeaderEntry
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetFragment
import net.pellania.common.core.account.AccountKey
import net.pellania.common.payload_adapter.PayloadListAdapter

class ContentsTableFragment : BottomSheetFragment() {

    /**
     * Assigned in onCreateBottomSheetView; reading it before then throws.
     */
    private lateinit var binding: FragmentContentsTableBinding
    private var adapter: PayloadListAdapter<HeaderEntry>? = null

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentContentsTableBinding.inflate(
            inflater, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeButton.setOnClickListener { closeFragment() }

        adapter = PayloadListAdapter(
            HeaderFingerprint {
                // The parent fragment manager hands this bundle to a listener registered there for
                // KEY_CONTENTS_TABLE_RESULT.
                parentFragmentManager.setFragmentResult(
                    KEY_CONTENTS_TABLE_RESULT, bundleOf(KEY_HEADER_NUMBER_RESULT to it)
                )
                closeFragment()
            }
        )

        binding.contentsTableRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.contentsTableRecyclerView.adapter = adapter

        // getParcelableArrayList returns null if the key is absent.
        val contentsTable = requireArguments().getParcelableArrayList<HeaderEntry>(KEY_CONTENTS_TABLE)
        adapter?.submitList(contentsTable)
    }

    companion object {
        private const val KEY_CONTENTS_TABLE = "KEY_CONTENTS_TABLE"
        const val KEY_CONTENTS_TABLE_RESULT = "KEY_CONTENTS_TABLE_RESULT"
        const val KEY_HEADER_NUMBER_RESULT = "KEY_INDEX_RESULT"

        fun newInstance(key: AccountKey, contentsTable: List<HeaderEntry>): ContentsTableFragment =
            ContentsTableFragment().apply {
                setAccountKey(key)
                // requireArguments throws unless an arguments Bundle already exists after
                // setAccountKey. The list is copied into an ArrayList because
                // putParcelableArrayList accepts only that type.
                requireArguments().putParcelableArrayList(KEY_CONTENTS_TABLE, ArrayList(contentsTable))
            }
    }
}
