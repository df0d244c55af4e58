/*
 * Bottom sheet that shares a fixed text, either by copying it or by sending it to an app. It lists
 * the apps that accept plain-text send intents, ranks preferred messengers first, keeps six and
 * adds a final entry that opens the system chooser. createEntities stores the send intent and each
 * entry's activity component, and onItemClicked later reads both. The sheet opens expanded and
 * closes itself after any entry is tapped or when it is paused.
 */
package net.pellania.androidclient.ui.share

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.pellania.androidclient.databinding.BottomSheetShareDialogBinding
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.androidclient.utils.setMaxWidthForBottomSheetDialog
import net.pellania.resources.R

class ShareBottomSheetDialog(private val textToShare: String) : BottomSheetDialogFragment() {
    companion object {
        /**
         * Package name given to the trailing entry so that onItemClicked can tell it apart from
         * real apps.
         */
        private const val MORE_TAG = "MORE_TAG"
    }

    private lateinit var binding: BottomSheetShareDialogBinding
    private lateinit var sendIntent: Intent
    /**
     * Maps each entry to the exact activity that resolved the intent; keys match by instance, so
     * lookups must use the entries given to the adapter.
     */
    private val componentNames = mutableMapOf<DialogItemEntity, ComponentName>()

    private val adapter: BottomSheetRecyclerAdapter by lazy {
        BottomSheetRecyclerAdapter { onItemClicked(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        binding = BottomSheetShareDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // The dialog places the fragment's view inside its sheet container, so the parent is the
        // view that carries the BottomSheetBehavior.
        val bottomSheet = requireView().parent as View
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With the collapsed state skipped, dragging down hides the sheet instead of stopping
        // halfway.
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.isDraggable = true

        setMaxWidthForBottomSheetDialog(bottomSheet)
    }

    override fun onPause() {
        super.onPause()

        // Leaving the screen, for example once the target app opens, closes the sheet.
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.appsRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        binding.appsRecyclerView.adapter = adapter

        binding.shareTextView.text = textToShare

        binding.copyButton.setOnClickListener {
            ViewUtils.copyToClipboard(requireActivity(), textToShare, "", R.string.copied_clipboard)
        }

        adapter.addItems(createEntities())
    }

    private fun createEntities(): List<DialogItemEntity> {
        val activity = requireActivity()
        // Kept in a field because onItemClicked reuses this same intent in both branches.
        sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, textToShare)
            type = "text/plain"
        }

        val packageManager = activity.packageManager
        val resolvedInfoList = packageManager.queryIntentActivities(sendIntent, PackageManager.GET_RESOLVED_FILTER)

        val apps = mutableListOf<DialogItemEntity>()

        for (resolveInfo in resolvedInfoList) {
            val name = resolveInfo.loadLabel(activity.packageManager).toString()
            val icon = resolveInfo.loadIcon(activity.packageManager)
            val packageName = resolveInfo.activityInfo.packageName
            val entity = DialogItemEntity(name = name, drawable = icon, packageName = packageName)
            componentNames[entity] = ComponentName(packageName, resolveInfo.activityInfo.name)
            apps.add(entity)
        }

        sortApps(apps)

        // With 10 resolved apps the sheet shows the six best-ranked plus More, seven entries in
        // all; with none it shows More alone.
        val resultList = apps.take(6).toMutableList()

        // This entry has no stored component, so onItemClicked checks for MORE_TAG before any map
        // lookup.
        resultList.add(
            DialogItemEntity(
                name = resources.getString(R.string.more),
                drawable = ResourceUtils.getDrawable(R.drawable.shape_action_more)!!,
                packageName = MORE_TAG
            ))

        return resultList
    }

    private fun onItemClicked(itemEntity: DialogItemEntity) {
        if (itemEntity.packageName == MORE_TAG) {
            // The chooser lets the user pick any handler, not only the six shown.
            val openInChooser = Intent.createChooser(sendIntent, resources.getString(R.string.share))
            ContextCompat.startActivity(requireContext(), openInChooser, null)
        } else {
            // Setting the package and activity makes the intent target the chosen entry alone; the
            // field stays changed afterwards.
            sendIntent.setPackage(itemEntity.packageName)
            sendIntent.component = componentNames[itemEntity]
            startActivity(sendIntent)
        }
        dismiss()
    }

    private fun sortApps(apps: MutableList<DialogItemEntity>) {
        if (apps.size > 1) {
            // sortBy is stable, so apps with equal rank keep their query order. The first matching
            // branch wins: rank 0 is this app's prefix and three messengers, 1 any label
            // containing Messages, 2 and 3 further chat and mail apps, and all others go last.
            apps.sortBy { item ->
                when {
                        item.packageName.startsWith("net.pellania")
                                || item.packageName.startsWith("org.telegram.messenger")
                                || item.packageName.startsWith("org.thunderdog.challegram")
                                || item.packageName.startsWith("com.whatsapp") -> 0

                        item.name.contains("Messages") -> 1

                        item.packageName.startsWith("com.discord") || item.packageName.startsWith("com.skype.raider") -> 2

                        item.packageName.startsWith("com.google.android.gm") || item.packageName.startsWith("com.microsoft.office.outlook") -> 3

                        else -> Int.MAX_VALUE
                    }
                }
            }
        }
}
