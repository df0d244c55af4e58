/*
 * Shows a bottom sheet listing library versions taken from its arguments and reports the user's
 * choice to the parent fragment manager. newInstance maps the versions into rows and stores them
 * with a result key. Tapping a row sends that row's version number under VERSION_KEY, while the
 * close button sends an empty Bundle. Either way the sheet closes first and then posts the result
 * under the stored key, which the receiver can test with isSuccess.
 */
package net.pellania.androidclient.knowledge_base.present.menu.versions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.databinding.FragmentKbVersionsBinding
import net.pellania.androidclient.knowledge_base.data.KbVersion
import net.pellania.androidclient.knowledge_base.present.menu.versions.KbVersionEntry.Version
import net.pellania.androidclient.newdesign.calendar.filters.DividerDecoration
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetFragment
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.resources.R

internal class KbVersionsBottomSheet : BottomSheetFragment() {
    private var viewBinding: FragmentKbVersionsBinding? = null

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentKbVersionsBinding.inflate(inflater, container, false)
        viewBinding!!.versionsRv.layoutManager = LinearLayoutManager(context)
        viewBinding!!.versionsRv.adapter = PayloadListAdapter(
            VersionFingerprint {
                // при нажатии на версию отправляем номер версии
                sendResultAndExit(bundleOf(VERSION_KEY to it))
            }
        ).apply {
            // Rows come only from the list newInstance put in the arguments; if that list is
            // absent the adapter stays empty.
            arguments?.getParcelableArrayList<Version>(LIST_KEY)?.let { submitList(it) }
        }

        viewBinding!!.versionsRv.addItemDecoration(
            DividerDecoration(
                viewType = 0,
                leftMargin = ResourceUtils.dimension(R.dimen.dp_16)
            )
        )
        viewBinding!!.closeButton.setOnClickListener {
            sendResultAndExit(bundleOf())
        }
        return viewBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    /**
     * Отправить результат и закрыть фрагмент
     * @param result - результат события
     */
    private fun sendResultAndExit(result: Bundle) {
        // The manager is read before closeFragment, since parentFragmentManager throws once the
        // fragment is no longer attached.
        val supportFragmentManager = parentFragmentManager
        closeFragment()
        supportFragmentManager.setFragmentResult(targetUID, result)
    }

    /**
     * Получить [UID] фрагмента
     * @return UID
     */
    private val targetUID: String
        get() = requireArguments().getString(UID_KEY, "NO_KEY")

    companion object {
        private const val LIST_KEY = "LIST_KEY"
        private const val UID_KEY = "UID_KEY"
        const val VERSION_KEY = "KEY"

        fun newInstance(uid: String, currentVersion:Int, versions: List<KbVersion>): KbVersionsBottomSheet {
            // A current version of 0 becomes null, so the mapper selects the first row instead of
            // matching a number.
            val array = KbVersionsMapper.mapToEntries(versions, currentVersion.takeIf { it != 0 })
            return KbVersionsBottomSheet().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(LIST_KEY, array)
                    putString(UID_KEY, uid)
                }
            }
        }

        // getInt yields 0 for a missing key, so the close button's empty Bundle gives false, while
        // a tap on version 5 gives true.
        fun isSuccess(bundle: Bundle): Boolean {
            val version = bundle.getInt(VERSION_KEY)
            return version != 0
        }
    }
}
