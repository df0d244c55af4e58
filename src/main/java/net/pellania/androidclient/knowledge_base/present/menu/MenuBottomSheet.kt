package net.pellania.androidclient.knowledge_base.present.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import net.pellania.androidclient.databinding.FragmentKbMenuBinding
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetFragment

/**
 * Menu of a knowledge base topic or article: versions, share, permissions and path. The chosen item
 * goes back to the caller as a fragment result under the uid given to [newInstance]; the caller
 * reads it with [isOpenVersions], [isShare], [isPermissions] and [isPath]. Closing without a choice
 * sends an empty bundle, for which all four checks are false.
 */
internal class MenuBottomSheet : BottomSheetFragment() {
    private var viewBinding: FragmentKbMenuBinding? = null
    private var resultSent = false

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentKbMenuBinding.inflate(inflater, container, false)
        viewBinding = binding
        val args = requireArguments()

        // Hidden items take no space, so the remaining ones close up.
        binding.content.kbVersions.isGone = args.getBoolean(HIDE_VERSIONS_KEY)
        binding.content.kbPermissions.isGone = args.getBoolean(HIDE_PERMISSIONS_KEY)
        binding.content.kbPath.isGone = args.getBoolean(HIDE_PATH_KEY)

        binding.content.kbVersions.setOnClickListener { sendResultAndExit(ACTION_VERSIONS) }
        binding.content.kbShare.setOnClickListener { sendResultAndExit(ACTION_SHARE) }
        binding.content.kbPermissions.setOnClickListener { sendResultAndExit(ACTION_PERMISSIONS) }
        binding.content.kbPath.setOnClickListener { sendResultAndExit(ACTION_PATH) }
        binding.backgroundView.setOnClickListener { sendResultAndExit(null) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onDestroy() {
        // A sheet removed without a choice (back button, drag) still reports an empty result.
        if (!resultSent && isRemoving) {
            resultSent = true
            parentFragmentManager.setFragmentResult(targetUID, bundleOf())
        }
        super.onDestroy()
    }

    /**
     * Отправить результат и закрыть фрагмент
     * @param action - выбранный пункт меню, null если меню закрыто без выбора
     */
    private fun sendResultAndExit(action: String?) {
        // The manager is read before closing, because a detached fragment has none. The sheet is
        // taken off at once: the permissions and path sheets open on the same manager, and a pop
        // after the slide-out would take them off with it.
        val supportFragmentManager = parentFragmentManager
        resultSent = true
        disposeFragment()
        supportFragmentManager.setFragmentResult(
            targetUID,
            if (action == null) bundleOf() else bundleOf(ACTION_KEY to action)
        )
    }

    private val targetUID: String
        get() = requireArguments().getString(UID_KEY, "NO_KEY")

    companion object {
        private const val UID_KEY = "UID_KEY"
        private const val HIDE_VERSIONS_KEY = "HIDE_VERSIONS_KEY"
        private const val HIDE_PERMISSIONS_KEY = "HIDE_PERMISSIONS_KEY"
        private const val HIDE_PATH_KEY = "HIDE_PATH_KEY"
        private const val ACTION_KEY = "ACTION_KEY"

        private const val ACTION_VERSIONS = "ACTION_VERSIONS"
        private const val ACTION_SHARE = "ACTION_SHARE"
        private const val ACTION_PERMISSIONS = "ACTION_PERMISSIONS"
        private const val ACTION_PATH = "ACTION_PATH"

        fun newInstance(
            uid: String,
            hideVersions: Boolean,
            hidePermissions: Boolean,
            hidePath: Boolean
        ) = MenuBottomSheet().apply {
            arguments = bundleOf(
                UID_KEY to uid,
                HIDE_VERSIONS_KEY to hideVersions,
                HIDE_PERMISSIONS_KEY to hidePermissions,
                HIDE_PATH_KEY to hidePath
            )
        }

        fun isOpenVersions(bundle: Bundle): Boolean = bundle.getString(ACTION_KEY) == ACTION_VERSIONS

        fun isShare(bundle: Bundle): Boolean = bundle.getString(ACTION_KEY) == ACTION_SHARE

        fun isPermissions(bundle: Bundle): Boolean = bundle.getString(ACTION_KEY) == ACTION_PERMISSIONS

        fun isPath(bundle: Bundle): Boolean = bundle.getString(ACTION_KEY) == ACTION_PATH
    }
}
