/*
 * Shows a bottom sheet of knowledge-base access rights and returns the one the user taps through
 * the fragment result API. newInstance packs the title, owner id, rights map and request key into
 * one parcelable argument, and the private getters read it back on every call. onViewCreated turns
 * the map into rows via SelectPermissionMapper. A row tap arrives as a right id in onItemClicked,
 * which redraws the selection and then has sendResult post the owner and right ids and close the
 * sheet.
 */
package net.pellania.androidclient.knowledge_base.present.access

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.JvmStatic
import kotlinx.parcelize.Parcelize
import net.pellania.androidclient.databinding.BottomSheetKbSelectPermissionBinding
import net.pellania.androidclient.knowledge_base.domain.model.KbSelectPermissionEntry
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetFragment
import net.pellania.androidclient.utils.setMaxWidthForBottomSheetDialog
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.contract.data.knowledge_base.KbAccessRight

class SelectPermissionFragment : BottomSheetFragment() {

    companion object {
        private const val ARGS_SELECT_PERMISSION_DIALOG = "ARGS_SELECT_PERMISSION_DIALOG"
        const val OWNER_ID_KEY = "OWNER_ID_KEY"
        const val PERMISSION_ID_KEY = "PERMISSION_ID_KEY"
        /**
         * Fallback request key for when the arguments hold no parcelable, so a result is still
         * posted under a fixed key.
         */
        const val EMPTY_REQUEST_KEY = "EMPTY_REQUEST_KEY"

        /**
         * Sole fragment argument; permissions maps each offered right to whether it is currently
         * the selected one.
         */
        @Parcelize
        data class SelectPersonDialogArgs(
            val title: String,
            val permissionOwnerId: Int?,
            val permissions: Map<KbAccessRight, Boolean>,
            val requestKey: String
        ) : Parcelable

        @JvmStatic
        fun newInstance(
            title: String,
            permissionOwnerId: Int?,
            permissions: Map<KbAccessRight, Boolean>,
            requestKey: String
        ): SelectPermissionFragment {
            val arguments = Bundle().apply {
                putParcelable(
                    ARGS_SELECT_PERMISSION_DIALOG,
                    SelectPersonDialogArgs(
                        title = title,
                        permissionOwnerId = permissionOwnerId,
                        permissions = permissions,
                        requestKey = requestKey
                    )
                )
            }

            return SelectPermissionFragment().also {
                with(it) {
                    setArguments(arguments)
                }
            }
        }
    }

    private val adapter: PayloadListAdapter<KbSelectPermissionEntry> by lazy {
        // The row callback hands over the tapped right's numeric id rather than the KbAccessRight
        // itself.
        PayloadListAdapter(SelectPermissionFingerprint { access ->
            onItemClicked(access)
        })
    }

    /**
     * Assigned in onCreateBottomSheetView; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: BottomSheetKbSelectPermissionBinding

    override fun onStart() {
        super.onStart()

        val root = binding.root

        // The cast requires the sheet root's parent to be a CoordinatorLayout, otherwise it throws
        // ClassCastException.
        val params = root.layoutParams
        (params as CoordinatorLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        setMaxWidthForBottomSheetDialog(root)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.content.tvTitle.text = getTitle()
        binding.content.iconClose.setOnClickListener { closeFragment() }

        binding.content.rvPermissions.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.content.rvPermissions.adapter = adapter
        adapter.submitList(
            getPermissions().map {
                SelectPermissionMapper().mapToEntry(it.key, it.value)
            }
        )
    }

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetKbSelectPermissionBinding.inflate(inflater, container, false)

        return binding.root
    }

    private fun onItemClicked(selectedAccessId: Int) {
        val accessRights = getPermissions()
        // An id matching no known right is treated as None for redrawing the list, but sendResult
        // still receives the raw id.
        val selectedAccessRight = when (selectedAccessId) {
            KbAccessRight.None.id -> KbAccessRight.None
            KbAccessRight.Read.id -> KbAccessRight.Read
            KbAccessRight.Write.id -> KbAccessRight.Write
            KbAccessRight.ReadWrite.id -> KbAccessRight.ReadWrite
            else -> KbAccessRight.None
        }
        // Only the newly chosen right stays selected
        if (accessRights[selectedAccessRight] == false) {
            val changedAccessRights = accessRights.mapValues { false }.toMutableMap()
            changedAccessRights[selectedAccessRight] = true
            adapter.submitList(
                changedAccessRights.map {
                    SelectPermissionMapper().mapToEntry(it.key, it.value)
                }
            )
        }
        sendResult(selectedAccessId)
    }

    /**
     * The owner id may be null and is stored as such; the receiver reads both values under
     * OWNER_ID_KEY and PERMISSION_ID_KEY with the same request key.
     */
    fun sendResult(accessRightId: Int) {
        setFragmentResult(
            getRequestKey(),
            bundleOf(
                OWNER_ID_KEY to getPermissionOwnerId(),
                PERMISSION_ID_KEY to accessRightId
            )
        )

        closeFragment()
    }

    private fun getTitle(): String {
        // Each getter falls back to a default when the parcelable is missing, instead of failing.
        return requireArguments().getParcelable<SelectPersonDialogArgs>(ARGS_SELECT_PERMISSION_DIALOG)?.title ?: ""
    }

    private fun getPermissionOwnerId(): Int? {
        return requireArguments().getParcelable<SelectPersonDialogArgs>(ARGS_SELECT_PERMISSION_DIALOG)?.permissionOwnerId
    }

    private fun getPermissions(): Map<KbAccessRight, Boolean> {
        return requireArguments().getParcelable<SelectPersonDialogArgs>(ARGS_SELECT_PERMISSION_DIALOG)?.permissions ?: emptyMap()
    }

    private fun getRequestKey(): String {
        return requireArguments().getParcelable<SelectPersonDialogArgs>(ARGS_SELECT_PERMISSION_DIALOG)?.requestKey ?: EMPTY_REQUEST_KEY
    }
}
