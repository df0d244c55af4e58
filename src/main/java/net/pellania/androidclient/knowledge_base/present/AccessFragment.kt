/*
 * Shows a bottom sheet for editing who may access the item named by a uid and an is-article flag,
 * and drives it through a store that receives messages and emits states and effects. States are
 * debounced by 200 ms and turned into an AccessScreenModel by AccessScreenModelTransformer.
 * AccessScreenDiff then applies only the parts of that model that changed to the views. Effects
 * open child dialogs on the parent fragment manager, and those dialogs answer through fragment
 * results whose request keys are turned back into messages. Closing goes through the store first,
 * which replies with a Dispose or Restore effect.
 */
package net.pellania.androidclient.knowledge_base.present

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.graphics.drawable.InsetDrawable
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.BottomSheetKbPermissionsBinding
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature
import net.pellania.androidclient.knowledge_base.domain.model.KbPersonAccessEntry
import net.pellania.androidclient.knowledge_base.present.access.AccessPersonSearchFragment
import net.pellania.androidclient.knowledge_base.present.access.AccessScreenModel
import net.pellania.androidclient.knowledge_base.present.access.AccessScreenModelTransformer
import net.pellania.androidclient.knowledge_base.present.access.AccessUnsavedFragment
import net.pellania.androidclient.knowledge_base.present.access.PersonAccessFingerprint
import net.pellania.androidclient.knowledge_base.present.access.PersonAccessViewHolder
import net.pellania.androidclient.knowledge_base.present.access.SelectPermissionFragment
import net.pellania.androidclient.knowledge_base.present.error.ErrorBottomSheetDialog
import net.pellania.androidclient.ui.bottom_sheet.ZenvirenTeaBottomSheetFragment
import net.pellania.androidclient.ui.view.itemtouchhelper.HorizontalSwipeCallback
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.setMaxWidthForBottomSheetDialog
import net.pellania.common.ResourceUtilsNd
import net.pellania.common.core.account.AccountKey
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.resources.R
import net.pellania.whitetea.androidutils.bind
import net.pellania.whitetea.bind.BinderLifecycleMode
import net.pellania.whitetea.core.ViewRenderer
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

@OptIn(FlowPreview::class)
class AccessFragment : ZenvirenTeaBottomSheetFragment<AccessFeature.State, AccessFeature.Message, AccessFeature.Effect>() {

    /**
     * Assigned in onCreateBottomSheetView, so every renderer block and listener below relies on
     * that having run first.
     */
    lateinit var binding: BottomSheetKbPermissionsBinding
    /**
     * Built on first use; each row click reports only the person id, which onPersonAccessClicked
     * forwards to the store.
     */
    private val adapter: PayloadListAdapter<KbPersonAccessEntry> by lazy {
        PayloadListAdapter(PersonAccessFingerprint(this::onPersonAccessClicked, userComponent().avatarLoader()))
    }

    /**
     * Blocks are registered once, when the field is initialised, but they only touch the binding
     * when render is called, which happens after the store is bound in onViewCreated.
     */
    private val renderer: ViewRenderer<AccessScreenModel> = AccessScreenDiff {

        // While loading, the progress bar replaces the transfer-rights hint and the company row,
        // so neither can be tapped before data arrives.
        renderC({ it.loading }) { loading ->
            binding.content.permissionsProgressBar.visibility = if (loading) VISIBLE else GONE
            binding.content.tvTransferRightsHint.visibility = if (loading) GONE else VISIBLE
            binding.content.companyPermissionsLayout.visibility = if (loading) GONE else VISIBLE
        }

        // A null parent topic hides the hint, the name and the whole parent row together.
        renderC({ it.parentTopic }) {
            if (it != null) {
                binding.content.tvParentTopicHint.visibility = VISIBLE
                binding.content.tvParentTopicName.visibility = VISIBLE
                binding.content.tvParentTopicName.text = it
                binding.content.parentTopic.visibility = VISIBLE
            } else {
                binding.content.tvParentTopicHint.visibility = GONE
                binding.content.tvParentTopicName.visibility = GONE
                binding.content.parentTopic.visibility = GONE
            }
        }

        // Null means inheriting is not offered; otherwise the checkbox mirrors the model value on
        // every change.
        renderC ({ it.inheritParentAccess }) {
            if (it != null) {
                binding.content.tvSaveParentRights.visibility = VISIBLE
                binding.content.cbInheritRights.visibility = VISIBLE
                binding.content.cbInheritRights.isChecked = it
            } else {
                binding.content.tvSaveParentRights.visibility = GONE
                binding.content.cbInheritRights.visibility = GONE
            }
        }

        renderC({ it.companyAccess }) {
            binding.content.tvCompanyPermissionLevel.text = it
        }

        // When deactivated, the row keeps a click listener that does nothing, so taps are
        // swallowed rather than sending CompanyAccessClick.
        renderC({ it.companyAccessDeactivated }) {
            binding.content.tvCompanyPermissionLevel.setTextColor(if (it) {
                ResourceUtilsNd.getColor(R.color.text_h1, requireContext())
            } else {
                ResourceUtilsNd.getColor(R.color.primary, requireContext())
            })

            binding.content.companyPermissionsLayout.run {
                if (it) setOnClickListener { } else setOnClickListener { dispatch(AccessFeature.Message.CompanyAccessClick) }
            }
        }

        // The adapter receives the whole new list each time personAccesses changes.
        renderC ({ it.personAccesses }) {
            adapter.submitList(it)
        }

        // The listener is set again whenever the item becomes visible, matching the one set in
        // onViewCreated.
        renderC ({ it.addPerson }) {
            if (it != null) {
                binding.content.addPersonItem.visibility = VISIBLE
                binding.content.addPersonItem.setOnClickListener { dispatch(AccessFeature.Message.AddPersonClick) }
            } else {
                binding.content.addPersonItem.visibility = GONE
            }
        }

        // A null value hides both the checkbox row and the link; false shows the row but hides the
        // link, and true shows both.
        renderC ({ it.share }) {
            if (it != null) {
                binding.content.linkAccess.visibility = VISIBLE
                binding.content.cbLinkAccess.isChecked = it
                binding.content.shareLink.visibility = if (it) VISIBLE else GONE
            } else {
                binding.content.linkAccess.visibility = GONE
                binding.content.shareLink.visibility = GONE
            }
        }

        renderC ({ it.urlShare }) {
            if (it != null) {
                binding.content.shareUrl.visibility = VISIBLE
                binding.content.shareIcon.visibility = VISIBLE
                binding.content.shareUrl.text = it
            } else {
                binding.content.shareUrl.visibility = GONE
                binding.content.shareIcon.visibility = GONE
            }
        }

        // Deactivating swaps the checkbox to an inactive drawable, disables it, and replaces its
        // listener with one that does nothing. When active, a click sends isChecked, which on a
        // CheckBox is already the toggled value, for example true after ticking an empty box.
        renderC ({ it.shareDeactivated }) {
            binding.content.cbLinkAccess.isEnabled = !it
            binding.content.cbLinkAccess.isClickable = !it
            binding.content.cbLinkAccess.setButtonDrawable(if (it) {
                ResourceUtils.getDrawable(R.drawable.ic_checkbox_checked_inactive_nd)
            } else {
                ResourceUtils.getDrawable(R.drawable.selector_ic_checkbox)
            })
            if (it) {
                binding.content.cbLinkAccess.setOnClickListener { }
            } else {
                binding.content.cbLinkAccess.setOnClickListener { dispatch(AccessFeature.Message.LinkAccessClick(binding.content.cbLinkAccess.isChecked)) }
            }

            binding.content.linkAccess.isClickable = !it
            binding.content.tvLinkAccess.setTextColor(if (it) {
                ResourceUtilsNd.getColor(R.color.text_h1, requireContext())
            } else {
                ResourceUtilsNd.getColor(R.color.text_primary, requireContext())
            })
        }

        // The apply button keeps its place but shows a plain icon and ignores taps while applying
        // is deactivated.
        renderC ({ it.applyDeactivated }) {
            with (binding.content.ndToolbarSelectionBtnApply) {
                if (it) {
                    setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_check))
                    setOnClickListener { }
                    isClickable = false
                } else {
                    setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_check_primary))
                    setOnClickListener { dispatch(AccessFeature.Message.ApplyClick) }
                    isClickable = true
                }
            }
        }
    }

    /**
     * Called by the adapter's fingerprint for a tapped row.
     */
    private fun onPersonAccessClicked(personId: Int) {
        dispatch(AccessFeature.Message.PersonFromListClick(personId))
    }

    /**
     * Does not dismiss directly: it marks the sheet hidden and lets the store decide. The store
     * answers with Effect.Dispose, which reaches the base dismissal, or with Effect.Restore.
     */
    override fun disposeFragment() {
        hideOnStart = true
        dispatch(AccessFeature.Message.DialogClosed)
    }

    /**
     * Reverses disposeFragment by clearing the flag and expanding the sheet again.
     */
    private fun restoreFragment() {
        hideOnStart = false
        BottomSheetBehavior.from(binding.root).state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // False on first creation; after recreation it takes the value written by
        // onSaveInstanceState.
        hideOnStart = savedInstanceState?.getBoolean(BUNDLE_IS_HIDDEN_ON_START_KEY) ?: false
        binding = BottomSheetKbPermissionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        (binding.root.layoutParams as CoordinatorLayout.LayoutParams).run { gravity = Gravity.CENTER_HORIZONTAL }
        setMaxWidthForBottomSheetDialog(binding.root)
    }

    /**
     * Persists the hidden flag so a recreated sheet starts in the same state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(BUNDLE_IS_HIDDEN_ON_START_KEY, hideOnStart)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are registered on the parent fragment manager because handleEffect opens every
        // child dialog there. Tying them to viewLifecycleOwner drops them when the view is
        // destroyed.
        parentFragmentManager.setFragmentResultListener(ADD_PERSON_ACCESS_REQUEST, viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey != ADD_PERSON_ACCESS_REQUEST) return@setFragmentResultListener
            // API 33 and later use the typed getSerializable; older versions use the untyped call
            // with a cast, and only a non-null person is dispatched.
            if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable("SELECTED_PERSON_KEY", Person::class.java)
            } else {
                bundle.getSerializable("SELECTED_PERSON_KEY") as Person
            }?.let { dispatch(AccessFeature.Message.NewPersonSelected(it)) }
        }

        parentFragmentManager.setFragmentResultListener(SELECT_COMPANY_ACCESS_REQUEST, viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey != SELECT_COMPANY_ACCESS_REQUEST) return@setFragmentResultListener
            // Bundle.getInt yields 0 when the key is absent.
            val permissionId = bundle.getInt("PERMISSION_ID_KEY")
            // The company-wide right is sent together with the current account's user id.
            dispatch(AccessFeature.Message.SetCompanyAccessRight(permissionId, accountKey.userId) )
        }

        parentFragmentManager.setFragmentResultListener(SELECT_PERSON_ACCESS_REQUEST, viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey != SELECT_PERSON_ACCESS_REQUEST) return@setFragmentResultListener
            // The owner id is the person id that ShowSelectPersonAccessDialog passed to
            // SelectPermissionFragment.
            val ownerId = bundle.getInt("OWNER_ID_KEY")
            val permissionId = bundle.getInt("PERMISSION_ID_KEY")
            dispatch(AccessFeature.Message.SetPersonAccessRight(ownerId, permissionId))
        }

        parentFragmentManager.setFragmentResultListener(CONFIRM_ERROR_REQUEST, viewLifecycleOwner) { requestKey, _ ->
            if (requestKey != CONFIRM_ERROR_REQUEST) return@setFragmentResultListener
            dispatch(AccessFeature.Message.ErrorConfirmed)
        }

        parentFragmentManager.setFragmentResultListener(CONFIRM_DISCARD_CHANGES_REQUEST, viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey != CONFIRM_DISCARD_CHANGES_REQUEST) return@setFragmentResultListener
            // getBoolean yields false when the key is missing.
            dispatch(AccessFeature.Message.DiscardChangesResult(bundle.getBoolean("BUNDLE_KEY")))
        }

        binding.content.ndToolbarSelectionBtnClose.setOnClickListener { dispatch(AccessFeature.Message.CloseClick) }
        // Like the link checkbox, this sends the state after the toggle.
        binding.content.cbInheritRights.setOnClickListener { dispatch(AccessFeature.Message.InheritParentAccessClick(binding.content.cbInheritRights.isChecked)) }
        // Nested scrolling is turned off so the list scrolls with the sheet's content rather than
        // on its own.
        binding.content.personsRecyclerView.isNestedScrollingEnabled = false
        binding.content.personsRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.content.personsRecyclerView.adapter = adapter
        binding.content.personsRecyclerView.addItemDecoration(getItemDivider())

        // Only left swipes on a PersonAccessViewHolder whose isDeletable is true are allowed. The
        // second lambda's argument indexes adapter.currentList, and the id at that index is sent
        // to the store as the person to delete.
        ItemTouchHelper(HorizontalSwipeCallback.Builder().addSwipePaintingSupplyForSwipe(ItemTouchHelper.LEFT, {
            it is PersonAccessViewHolder && it.isDeletable
        }, {
            dispatch(AccessFeature.Message.PersonDeletedFromList(adapter.currentList[it].id))
        }, ResourceUtils.getColor(R.color.dark_error), ResourceUtils.string(R.string.delete), ResourceUtils.getColor(R.color.white)).build()).attachToRecyclerView(binding.content.personsRecyclerView)

        binding.content.addPersonItem.setOnClickListener { dispatch(AccessFeature.Message.AddPersonClick) }
        binding.content.shareFrame.setOnClickListener { dispatch(AccessFeature.Message.ShareClick) }

        // The instance keeper keeps one store across configuration changes, so the factory runs
        // only when none exists. The !! requires UID_KEY, which newInstance writes.
        val store = instanceKeeper().getStore { userComponent().accessFeatureFactory().create(requireArguments().getString(UID_KEY)!!, requireArguments().getBoolean(IS_ARTICLE_KEY)) }

        // Messages from the view flow into the store for the whole create-to-destroy span.
        bind(BinderLifecycleMode.CREATE_DESTROY) {
            bindTo(messages, store)
        }

        bind {
            // debounce renders a state only after 200 ms pass with no newer one. For example,
            // states at 0, 100 and 150 ms lead to a single render of the last one at about 350 ms.
            bindTo(store.states().debounce(200L), this@AccessFragment)
            bindTo(store.effects(), this@AccessFragment)
        }
    }

    /**
     * Each effect maps to one UI action. The dialog cases pass the request key that the matching
     * listener in onViewCreated waits for.
     */
    override fun handleEffect(effect: AccessFeature.Effect) {
        when (effect) {
            AccessFeature.Effect.Close -> closeFragment()
            // super is called on purpose, because the overridden disposeFragment only asks the
            // store and would loop back to it.
            AccessFeature.Effect.Dispose -> super.disposeFragment()
            AccessFeature.Effect.Restore -> restoreFragment()
            AccessFeature.Effect.ShowDiscardDialog -> {
                FragmentUtils.openFragment(AccessUnsavedFragment.newInstance(CONFIRM_DISCARD_CHANGES_REQUEST), parentFragmentManager, R.anim.fade_in, R.anim.fade_out)
            }
            is AccessFeature.Effect.ShowSearchDialog -> {
                // The effect's excluded ids go to the search dialog, and the chosen person comes
                // back under ADD_PERSON_ACCESS_REQUEST.
                FragmentUtils.openFragment(AccessPersonSearchFragment.newInstance(accountKey, effect.excludedIds, ADD_PERSON_ACCESS_REQUEST), parentFragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }
            is AccessFeature.Effect.ShowSelectCompanyAccessDialog -> {
                val name = ResourceUtils.string(R.string.kb_everyone_in_my_organization)
                // A null person id, together with the company request key, sets this selection
                // apart from the per-person one.
                val fragment = SelectPermissionFragment.newInstance(name, null, effect.permittedRights, SELECT_COMPANY_ACCESS_REQUEST)
                FragmentUtils.openFragment(fragment, parentFragmentManager, R.anim.fade_in, R.anim.fade_out)
            }
            is AccessFeature.Effect.ShowSelectPersonAccessDialog -> {
                val fragment = SelectPermissionFragment.newInstance(effect.personName, effect.personId, effect.permittedRights, SELECT_PERSON_ACCESS_REQUEST)
                FragmentUtils.openFragment(fragment, parentFragmentManager, R.anim.fade_in, R.anim.fade_out)
            }
            is AccessFeature.Effect.ShowError -> {
                FragmentUtils.openFragment(ErrorBottomSheetDialog.newInstance(effect.errorMessage, CONFIRM_ERROR_REQUEST), parentFragmentManager, R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    override fun render(model: AccessFeature.State) {
        // Builds a fresh transformer for each state and hands the resulting screen model to the
        // diffing renderer.
        AccessScreenModelTransformer(accountKey, appComponent().ac()).invoke(model).also(renderer::render)
    }

    /**
     * Reads the theme's list divider and insets it on the left by ITEM_DIVIDER_LEFT_INSET_DP
     * converted to pixels. The typed array is recycled once the drawable has been taken.
     */
    private fun getItemDivider(): DividerItemDecoration {
        val array = intArrayOf(android.R.attr.listDivider)
        val dpNum = ITEM_DIVIDER_LEFT_INSET_DP.toFloat()
        val pxNum = ResourceUtils.dpToPx(dpNum.toInt())
        val attributes = requireContext().obtainStyledAttributes(array)
        val divider = attributes.getDrawable(0).run {
            InsetDrawable(this, pxNum, 0, 0, 0)
        }
        attributes.recycle()

        return DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(divider)
        }
    }

    /**
     * Request keys must match between the listeners in onViewCreated and the dialogs opened in
     * handleEffect.
     */
    companion object {
        private const val BUNDLE_IS_HIDDEN_ON_START_KEY = "BUNDLE_IS_HIDDEN_ON_START_KEY"
        private const val CONFIRM_DISCARD_CHANGES_REQUEST = "CONFIRM_DISCARD_CHANGES_REQUEST"
        private const val SELECT_PERSON_ACCESS_REQUEST = "SELECT_PERSON_ACCESS_REQUEST"
        private const val SELECT_COMPANY_ACCESS_REQUEST = "SELECT_COMPANY_ACCESS_REQUEST"
        private const val CONFIRM_ERROR_REQUEST="CONFIRM_ERROR_REQUEST"
        private const val ADD_PERSON_ACCESS_REQUEST = "ADD_PERSON_ACCESS_REQUEST"
        private const val UID_KEY = "UID_KEY"
        private const val IS_ARTICLE_KEY = "IS_ARTICLE_KEY"

        private const val ITEM_DIVIDER_LEFT_INSET_DP = 16

        @JvmStatic
        fun newInstance(accountKey: AccountKey, uid: String, isArticle: Boolean) = AccessFragment().also {
            it.accountKey = accountKey
            it.requireArguments().putString(UID_KEY, uid)
            it.requireArguments().putBoolean(IS_ARTICLE_KEY, isArticle)
        }
    }
}
