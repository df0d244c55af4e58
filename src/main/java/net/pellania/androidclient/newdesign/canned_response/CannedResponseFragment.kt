/*
 * Shows a task's canned responses in a bottom sheet as a collapsible tree of groups and reply
 * rows, and hands the chosen reply back to the parent fragment. A store built for the task id
 * receives messages from row clicks, group toggles and search edits. Its states reach render after
 * a 200 ms debounce, and its effects reach handleEffect. render keeps allCannedResponses as the
 * full row list and rebuilds listCannedResponse, whose ordered values and spanned keys the adapter
 * shows by position. A Loaded state triggers GetStartList, and a ChoseResult state posts the
 * fragment result and closes the sheet.
 */
package net.pellania.androidclient.newdesign.canned_response

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.debounce
import net.pellania.androidclient.common.rich_text.TextSpanner
import net.pellania.androidclient.databinding.FragmentCannedResponsesBinding
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetTeaFragment
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R
import net.pellania.whitetea.androidutils.bind
import net.pellania.whitetea.bind.BinderLifecycleMode
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class CannedResponseFragment :
    BottomSheetTeaFragment<CannedResponseFeature.State, CannedResponseFeature.Message, CannedResponseFeature.Effect>() {

    companion object {
        private const val TASK_ID_KEY = "TASK_ID_KEY"
        /**
         * Parents listen under this key; the chosen text is under "choseCannedResponse" in the
         * result Bundle.
         */
        const val CANNED_RESPONSE_CHOOSING_FINISHED = "CANNED_RESPONSE_CHOOSING_FINISHED"
        fun newInstance(accountKey: AccountKey, taskId: Long) =
            CannedResponseFragment().apply {
                setAccountKey(accountKey)
                // The task id is read back under TASK_ID_KEY in onCreateBottomSheetView;
                // requireArguments throws if no arguments Bundle is attached at this point.
                requireArguments().putLong(TASK_ID_KEY, taskId)
            }
    }

    private lateinit var binding: FragmentCannedResponsesBinding

    private lateinit var adapt: CannedResponseAdapter

    /**
     * Insertion order keeps keys and values aligned, so index i of each list describes the same
     * visible row.
     */
    private val listCannedResponse = LinkedHashMap<Spannable, CannedResponse>()

    /**
     * Full row list, including rows hidden in closed groups; OpenGroup and Find messages carry it.
     */
    private val allCannedResponses = mutableListOf<CannedResponse>()

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCannedResponsesBinding.inflate(inflater, container, false)
        // Null only when the fragment has no arguments; a missing key gives 0.
        val taskId = arguments?.getLong(TASK_ID_KEY)
        val store = instanceKeeper().getStore {
            userComponent().cannedResponseFeatureFactory().create(taskId)
        }

        binding.parentCannedResponsesRecyclerView.layoutManager = LinearLayoutManager(context)

        // The adapter starts from snapshots of the map; each Result state replaces them through
        // updateItems.
        adapt = CannedResponseAdapter(listCannedResponse.values.toMutableList(),
            listCannedResponse.keys.toList(),
            { position ->
                val cannedResponseList = listCannedResponse.values.toMutableList()
                // Only reply rows (type 1) can be chosen, so clicks on group rows (type 0) send
                // nothing here.
                if (cannedResponseList[position].type == 1) {
                    dispatch(
                        CannedResponseFeature.Message.ChooseCannedResponse(
                            position,
                            cannedResponseList
                        )
                    )
                }
            },
            { position, openCannedResponseButton, includeIcon ->
                val cannedResponseList = listCannedResponse.values.toMutableList()
                // The toggle is written to the matching entry of the full list, because that list
                // is what OpenGroup sends to the store.
                val cannedResponseIndex = allCannedResponses.indexOf(cannedResponseList[position])
                allCannedResponses[cannedResponseIndex].apply {
                    isOpen = !isOpen
                }
                if (cannedResponseList[position].isOpen) {
                    // The 180° and 90° end angles match CannedResponseGroupViewHolder.onBind, so a
                    // rebound row keeps the same pose.
                    openCannedResponseButton.animate().rotation(180f)
                    includeIcon.animate()?.rotation(90f)
                } else if (!cannedResponseList[position].isOpen) {
                    openCannedResponseButton.animate().rotation(0f)
                    includeIcon.animate()?.rotation(0f)
                }
                dispatch(CannedResponseFeature.Message.OpenGroup(allCannedResponses))
            }
        )

        binding.parentCannedResponsesRecyclerView.adapter = adapt
        binding.parentCannedResponsesRecyclerView.addItemDecoration(
            CannedResponseDecoration(
                1,
                ResourceUtils.dimension(R.dimen.dp_12)
            )
        )
        binding.parentCannedResponsesRecyclerView.addItemDecoration(CannedResponseBgDecoration())

        binding.ndSelectionFragmentSearchEt
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Each edit sends the whole current text with the full list, not only the
                    // visible rows.
                    dispatch(CannedResponseFeature.Message.Find(s.toString(), allCannedResponses))
                }
            })

        binding.closeButton.setOnClickListener {
            closeFragment()
        }
        bind(BinderLifecycleMode.CREATE_DESTROY) {
            bindTo(messages, store)
        }
        bind {
            // debounce passes on a state only after 200 ms with no newer one, so a burst of states
            // from fast typing renders once.
            bindTo(store.states().debounce(200L), this@CannedResponseFragment)
            bindTo(store.effects(), this@CannedResponseFragment)
        }
        return binding.root
    }

    override fun render(model: CannedResponseFeature.State) {
        when (model) {
            is CannedResponseFeature.State.Error -> {
            }
            is CannedResponseFeature.State.Loaded -> {
                allCannedResponses.clear()
                // A null list leaves allCannedResponses empty, so GetStartList gets an empty list.
                model.cannedResponsesLp?.let { allCannedResponses.addAll(it) }
                dispatch(CannedResponseFeature.Message.GetStartList(allCannedResponses))
            }
            is CannedResponseFeature.State.Loading -> {
                if (model.isLoading) {
                    dispatch(CannedResponseFeature.Message.Update)
                }
            }
            is CannedResponseFeature.State.ChoseResult -> {
                // The result is posted before closing, so the parent gets it as the sheet goes
                // away.
                parentFragmentManager.setFragmentResult(
                    CANNED_RESPONSE_CHOOSING_FINISHED,
                    Bundle().apply {
                        putString("choseCannedResponse", model.choseCannedResponseLp)
                    }
                )
                closeFragment()
            }
            is CannedResponseFeature.State.Result -> {
                // Spans are rebuilt from markup on each Result; each key compares by identity so
                // rows with identical text are all kept.
                listCannedResponse.clear()
                listCannedResponse.putAll(model.cannedResponsesLp.map {
                    // Markup in each row's text becomes spans here; rowKey wraps the spans in a
                    // fresh key for every row.
                    rowKey(TextSpanner().markupToSpans(it.text)) to it
                })
                // Values and keys go in the same order, so the adapter pairs row i with its
                // spanned text i.
                adapt.updateItems(
                    listCannedResponse.values.toList(),
                    listCannedResponse.keys.toList()
                )
            }
        }
    }

    /**
     * Copies the spans into a builder whose equality is identity; hashCode uses identityHashCode
     * to stay consistent with that equals in the map.
     */
    private fun rowKey(span: Spannable): Spannable = object : SpannableStringBuilder(span) {
        override fun equals(other: Any?): Boolean = this === other
        override fun hashCode(): Int = System.identityHashCode(this)
    }

    override fun handleEffect(effect: CannedResponseFeature.Effect) {
        when (effect) {
            // The only effect handled; it shows a short no-connection toast.
            CannedResponseFeature.Effect.ShowLoadErrorToast -> {
                Toast.makeText(requireContext(), R.string.error_no_connection, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
