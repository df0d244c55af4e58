/*
 * Presents a mixed list of forms (ProjectHeader), folders, a recent header and dividers, using the
 * two lambdas passed to SimpleAsyncAdapter. The second lambda maps each entry's class to an
 * integer view type, and the first builds the view holder for that type; an entry or type outside
 * these four throws RuntimeException. Form and folder rows share the icon-and-text layout. They
 * set colour, icon and listeners once at creation, and bind only records the current item, so each
 * click reports whatever item the row last showed.
 */
package net.pellania.androidclient.newdesign.form_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.pellania.androidclient.R
import net.pellania.androidclient.data.ProjectHeader
import net.pellania.androidclient.databinding.NdItemIconAndTextBinding
import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter
import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter.BindViewHolder
import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter.IdProvider
import net.pellania.androidclient.newdesign.form_list.entry.DividerEntry
import net.pellania.androidclient.newdesign.form_list.entry.FolderEntry
import net.pellania.androidclient.newdesign.form_list.entry.RecentHeaderEntry
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.BiConsumer
import net.pellania.common.Consumer

class FormsListAdapter(
    private val formClickListener: Consumer<Int>,
    private val optionsClickListener: BiConsumer<Int, String>,
    private val folderClickListener: Consumer<String>
) : SimpleAsyncAdapter<SimpleAsyncAdapter.IdProvider, BindViewHolder<IdProvider>>(
    { group: ViewGroup, viewType: Int ->
        when (viewType) {
            // Form rows get both listeners: a row click reports the form id, and the options
            // button reports the id together with the name.
            TYPE_FORM -> ViewHolderFormListItem(
                NdItemIconAndTextBinding.inflate(
                    LayoutInflater.from(group.context),
                    group,
                    false
                ), formClickListener, optionsClickListener
            )

            TYPE_FOLDER -> ViewHolderFormFolderListItem(
                NdItemIconAndTextBinding.inflate(
                    LayoutInflater.from(group.context),
                    group,
                    false
                ), folderClickListener
            )

            // The header and divider rows inflate their own fixed layouts and carry no listeners.
            TYPE_RECENT_HEADER -> ViewHolderFormListHeader(group)
            TYPE_DIVIDER -> ViewHolderDivider(group)

            else -> throw RuntimeException("Not supported view holder")
        } as BindViewHolder<IdProvider>
    },
    {
        // This must stay in step with the factory above; for example, a FolderEntry yields 3,
        // which creates ViewHolderFormFolderListItem.
        when (it) {
            is DividerEntry -> TYPE_DIVIDER
            is RecentHeaderEntry -> TYPE_RECENT_HEADER
            is ProjectHeader -> TYPE_FORM
            is FolderEntry -> TYPE_FOLDER
            else -> throw RuntimeException("Not supported entry")
        }
    }
) {

    // A divider carries no data, so bind has nothing to update.
    private class ViewHolderDivider(group: ViewGroup) :
        BindViewHolder<DividerEntry>(
            LayoutInflater.from(group.context).inflate(
                R.layout.nd_item_form_list_divider,
                group,
                false
            )
        ) {
        override fun bind(item: DividerEntry) {
            // no op
        }
    }

    private class ViewHolderFormListItem(
        private val binding: NdItemIconAndTextBinding,
        private val itemClickListener: Consumer<Int>,
        private val optionsClickListener: BiConsumer<Int, String>
    ) :
        BindViewHolder<ProjectHeader>(binding.root) {

        /**
         * 0 means nothing has been bound yet, and both click handlers ignore clicks until bind
         * sets a real id.
         */
        private var currentItemId = 0
        private var currentItemName = ""

        /**
         * Setup happens once per holder, not per bind, because the listeners read currentItemId
         * and currentItemName when clicked rather than capturing an item.
         */
        init {
            binding.ndItemText.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.text_primary))
            binding.ndItemIcon.setImageResource(net.pellania.resources.R.drawable.ic_forms)
            itemView.setOnClickListener {
                if (currentItemId != 0) {
                    itemClickListener.accept(currentItemId)
                }
            }
            // The options button is shown for forms only; folder rows hide it.
            binding.ndItemOptions.visibility = View.VISIBLE
            binding.ndItemOptions.setOnClickListener {
                if (currentItemId != 0) {
                    optionsClickListener.accept(currentItemId, currentItemName)
                }
            }
        }

        override fun bind(item: ProjectHeader) {
            currentItemId = item.id
            currentItemName = item.name
            binding.ndItemText.text = item.name
        }
    }

    private class ViewHolderFormFolderListItem(
        private val binding: NdItemIconAndTextBinding,
        private val itemClickListener: Consumer<String>
    ) : BindViewHolder<FolderEntry>(binding.root) {

        /**
         * Null until bound, and it stays null for a folder whose title is null, so such a row
         * ignores clicks.
         */
        private var currentItemId: String? = null

        init {
            binding.ndItemText.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.text_primary))
            binding.ndItemIcon.setImageResource(net.pellania.resources.R.drawable.ic_folder_primary)
            itemView.setOnClickListener {
                if (currentItemId != null) {
                    itemClickListener.accept(currentItemId!!)
                }
            }
            binding.ndItemOptions.visibility = View.GONE
        }

        override fun bind(item: FolderEntry) {
            currentItemId = item.title
            // A null title is shown as empty text.
            binding.ndItemText.text = item.title ?: ""
        }
    }

    private class ViewHolderFormListHeader(group: ViewGroup) :
        BindViewHolder<RecentHeaderEntry>(
            LayoutInflater.from(group.context).inflate(
                R.layout.nd_item_header_small,
                group,
                false
            )
        ) {
        /**
         * The header text never changes, so it is set once here and bind does nothing.
         */
        init {
            (itemView as TextView).text = ResourceUtils.string(net.pellania.resources.R.string.recent)
        }

        override fun bind(item: RecentHeaderEntry) {
            // no op
        }
    }

    // These are the values returned by the entry-to-type lambda and switched on by the factory
    // lambda.
    companion object {
        private const val TYPE_FORM = 2
        private const val TYPE_RECENT_HEADER = 1
        private const val TYPE_DIVIDER = 0
        private const val TYPE_FOLDER = 3

    }
}
