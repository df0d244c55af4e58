/*
 * Shows a searchable list of forms for an account and, when one is picked, opens form creation for
 * the parent task id stored in the arguments. Each text change filters local form headers using
 * the last two words of the query. If the query is at least two characters long and there are ten
 * or fewer local matches, it also asks the server for suggestions and shows the progress bar.
 * Server replies arrive as broadcast intents, and only the reply whose id matches the latest
 * stored request id is merged in. Views, listeners and the adapter are set up in onResume, so
 * searching starts only from there.
 */
package net.pellania.androidclient.newdesign

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.annotations.LogUserOnScreen
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Form
import net.pellania.androidclient.databinding.FragmentSearchFormsBinding
import net.pellania.androidclient.databinding.ToolbarSearchBinding
import net.pellania.androidclient.helpers.ListSearcher
import net.pellania.androidclient.helpers.ServerCompletionHelper
import net.pellania.androidclient.helpers.TextHelper
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsRequest
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey

@LogUserOnScreen(screenName = "Forms List")
class SearchFormsFragment : BaseFragmentNd() {

    companion object {
        private const val TAG = "SearchFormsFragment"

        /**
         * Caps both the local search result and the list after server suggestions are merged in.
         */
        private const val MAX_COMPLETION_ITEMS = 50
        /**
         * Server suggestions are requested only when local matches number this many or fewer; for
         * example, 10 local hits still trigger a request, but 11 do not.
         */
        private const val SUFFICIENT_AMOUNT_OF_LOCAL_ITEMS = 10

        private const val PARENT_TASK_ID = "PARENT_TASK_ID"
        private const val REQUEST_FORM_COMPLETION_ID_VALUE = "REQUEST_FORM_COMPLETION_ID_VALUE"

        @JvmStatic
        fun newInstance(accountKey: AccountKey, parentTaskId: Long): SearchFormsFragment {
            return SearchFormsFragment().apply {
                setAccountKey(accountKey)
                // The parent task id is read back in onFormClick and passed on to form creation.
                requireArguments().putLong(PARENT_TASK_ID, parentTaskId)
            }
        }
    }

    private lateinit var binding: FragmentSearchFormsBinding
    private lateinit var toolbarBinding: ToolbarSearchBinding
    /**
     * Zero means no request is pending, and processRawIntent drops any reply whose id differs from
     * this value.
     */
    private var formsCompletionRequestId: Int = 0
    private lateinit var formsCompletionAdapter: FormsCompletionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved request id lets a suggestions reply still match the pending request until a
        // query too short for the server resets it.
        savedInstanceState ?: return
        formsCompletionRequestId = savedInstanceState.getInt(REQUEST_FORM_COMPLETION_ID_VALUE, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(REQUEST_FORM_COMPLETION_ID_VALUE, formsCompletionRequestId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an initialized cache there is no view. A null view means the bindings stay
        // uninitialized, so onResume skips its setup.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping")
            return null
        }

        binding = FragmentSearchFormsBinding.inflate(inflater, container, false)
        toolbarBinding = ToolbarSearchBinding.bind(binding.formsSearchToolbar)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (!::binding.isInitialized) return

        toolbarBinding.ndSearchBtnBack.setOnClickListener {
            requireActivity().onBackPressed();
        }

        // Setup search field
        toolbarBinding.ndSearchTextEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Each edit reruns the local search and may issue a new server request, replacing the
            // stored id so that replies to older queries are ignored.
            override fun afterTextChanged(s: Editable) {
                onSearchRequested(s.toString())
            }
        })

        toolbarBinding.ndSearchProgressbar.visibility = View.GONE
        // Clearing the text fires afterTextChanged, which reruns the search with an empty query.
        toolbarBinding.ndSearchBtnClear.setOnClickListener { toolbarBinding.ndSearchTextEt.setText("") }

        // Setup forms completion list
        binding.formsSearchRv.layoutManager = LinearLayoutManager(activity)
        formsCompletionAdapter = FormsCompletionAdapter(
            formItemClickListener = { onFormClick(it.id.toInt()) }
        )
        binding.formsSearchRv.adapter = formsCompletionAdapter

        toolbarBinding.ndSearchTextEt.requestFocus()

        // Runs the search once so the list is filled before the user types anything.
        onSearchRequested("")
    }

    private fun onFormClick(formId: Int) {
        // Clicks that arrive after the instance state is saved are ignored instead of opening the
        // create-form screen.
        if (isStateSaved) {
            return
        }

        ViewUtils.hideKeyboard(toolbarBinding.ndSearchTextEt)

        FragmentUtils.openCreateFormFragment(
            accountKey,
            formId,
            requireArguments().getLong(PARENT_TASK_ID),
            parentFragmentManager,
            cc(),
            userComponent(this).formDataCalculatorFactory(),
            context
        )
    }

    private fun onSearchRequested(searchStringFull: String) {
        // Only the last two words of the typed text are matched, so earlier words do not narrow
        // the results.
        val searchString = TextHelper.getLastTwoWords(searchStringFull)
        // The ids of the forms returned here are passed to the local search along with the limit
        // of fifty.
        val featureFlagCorrespondingForms = ServerCompletionHelper.getFeatureFlagCorrespondingForms(cc(), null, -1)
        val featureFlagCorrespondingFormsIds = ArrayList<Int>()
        featureFlagCorrespondingForms.forEach { form -> featureFlagCorrespondingFormsIds.add(form._formId.toInt()) }
        val formsLocal =
            ListSearcher.getFormHeaders(MAX_COMPLETION_ITEMS, featureFlagCorrespondingFormsIds, searchString, cc())

        formsCompletionAdapter.items = formsLocal
        binding.formsSearchNoResultsTv.visibility = if (formsLocal.isEmpty()) View.VISIBLE else View.GONE
        // Example: the query "ab" with 3 local hits sends a request and stores its id. The query
        // "a", or any query with 12 local hits, sends nothing and resets the id to 0.
        if (searchString.length >= 2 && formsLocal.size <= SUFFICIENT_AMOUNT_OF_LOCAL_ITEMS) {
            formsCompletionRequestId = appComponent(this).cm()
                .getFormsSuggestions(
                    accountKey,
                    searchString,
                    MAX_COMPLETION_ITEMS,
                    listOf()
                )
            toolbarBinding.ndSearchProgressbar.visibility = View.VISIBLE
        } else {
            formsCompletionRequestId = 0
            toolbarBinding.ndSearchProgressbar.visibility = View.GONE
        }
    }

    override fun addFilterActions(filter: IntentFilter) {
        super.addFilterActions(filter)

        // Form suggestion replies are delivered under this action name, so the receiver must
        // register it.
        filter.addAction("PERSON_SUGGESTIONS_LOADED")
    }

    override fun processRawIntent(intent: Intent) {
        super.processRawIntent(intent)
        when (intent.action) {
            "PERSON_SUGGESTIONS_LOADED" -> {
                val args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) as IRequestCallback.SbiCallbackArgsWithProjects?
                if (args == null) return

                // Replies from earlier queries, or those arriving after the id was reset, are
                // discarded here.
                if (args.requestId != formsCompletionRequestId) return

                toolbarBinding.ndSearchProgressbar.visibility = View.GONE

                val completionItems = formsCompletionAdapter.items
                // Server items whose id is already in the list are skipped when merging.
                val localIds = completionItems.map { it.id.toInt() }.toHashSet()
                args.projects.forEach {
                    // Once the list holds fifty items, the remaining projects are passed over;
                    // return@forEach ends only the current iteration, not the loop.
                    if (completionItems.size >= MAX_COMPLETION_ITEMS) return@forEach
                    // Only projects of the form type are added, each converted with
                    // Form.createFromProject.
                    if (it.type == GetProjectSuggestionsRequest.Type.Form.type) {
                        if (!localIds.contains(it.id)) {
                            completionItems.add(Form.createFromProject(it))
                        }
                    }
                }

                // The adapter's own list was extended in place, and assigning it back hands the
                // merged items to the adapter.
                formsCompletionAdapter.items = completionItems
                binding.formsSearchNoResultsTv.visibility = if (completionItems.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
