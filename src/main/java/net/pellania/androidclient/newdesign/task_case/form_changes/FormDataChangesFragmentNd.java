/*
 * Shows the form field changes one note made to a task as a list. instance packs task id, note id,
 * author and date into the arguments; onCreateView sets the toolbar from author and date and gives
 * the RecyclerView an adapter that builds its whole list once, in its constructor, from
 * FieldDataChange.getFormChanges over the task's comments. FieldDataChangeViewHolder renders each
 * entry as either a table-row header or a field name followed by its new and old values, row
 * counts or file cards. Clicking a file card opens FileGalleryFragmentNd through the
 * OnFileCardClick callback.
 */
package net.pellania.androidclient.newdesign.task_case.form_changes;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;
import java.util.Set;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Row;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.newdesign.FileCard;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;

/**
 * Needs the arguments set by instance; onCreateView reads them without null checks.
 */
public class FormDataChangesFragmentNd extends BaseFragmentNd {
    private static final String TAG = "FormDataChangesFragmentNd";

    /**
     * Argument keys; each is written in instance and read back in onCreateView.
     */
    private static final String TASK_ID_KEY = "TASK_ID_KEY";
    private static final String NOTE_ID_KEY = "NOTE_ID_KEY";
    private static final String AUTHOR_KEY = "AUTHOR_KEY";
    private static final String DATE_KEY = "DATE_KEY";


    /**
     * The account key is set on the fragment itself, not in the arguments bundle.
     */
    @NonNull
    public static FormDataChangesFragmentNd instance(AccountKey accountKey, long taskId, long noteId, String author, String date) {
        FormDataChangesFragmentNd fragment = new FormDataChangesFragmentNd();
        Bundle arguments = new Bundle();

        arguments.putLong(TASK_ID_KEY, taskId);
        arguments.putLong(NOTE_ID_KEY, noteId);
        arguments.putString(AUTHOR_KEY, author);
        arguments.putString(DATE_KEY, date);

        fragment.setArguments(arguments);
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With the cache not ready there is no view and no adapter; building the change list needs
        // cc() to load the form.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View view = inflater.inflate(R.layout.nd_fragment_form_changes, container, false);

        // Title is the note's author and bottom subtitle its date; the back button, shown as a
        // cross, calls the activity's onBackPressed.
        SimpleToolbar.createToolbar(view, R.id.nd_form_changes_toolbar)
                .setTitleText(getArguments().getString(AUTHOR_KEY))
                .setSubtitleBottomText(getArguments().getString(DATE_KEY))
                .setBackClickListener(v -> getActivity().onBackPressed())
                .setBackVisibility(true)
                .setMoreVisible(false)
                .setSearchIvVisible(false)
                .setBackButtonIconCross();

        RecyclerView recyclerView = view.findViewById(R.id.nd_form_changes_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ResourceUtils.getDrawable(net.pellania.resources.R.drawable.divider_form_changes);
        divider.setDrawable(dividerDrawable);

        recyclerView.addItemDecoration(divider);
        // The click callback opens the file gallery for the clicked attachment's uid with the
        // whole attachment list, sliding in from the bottom; the task id also feeds the
        // TaskCalculator used for comments, forms and value text.
        recyclerView.setAdapter(new FieldDataChangesAdapter(getArguments().getLong(TASK_ID_KEY),
                getAccountKey(),
                getArguments().getLong(NOTE_ID_KEY),
                cc(),
                DiExtensionsKt.userComponent(this).taskCalculatorFactory().create(getArguments().getLong(TASK_ID_KEY)),
                (uid, attachments) -> FragmentUtils.openFragment(FileGalleryFragmentNd.newInstance(getAccountKey(), uid, attachments), getFragmentManager(), net.pellania.resources.R.animator.nd_slide_in_from_bottom, net.pellania.resources.R.animator.nd_slide_out_from_top), DiExtensionsKt.appComponent(this).ac()));

        return view;
    }

    /**
     * Holds a fixed list: changes are computed once at construction, so later edits show only in a
     * new adapter.
     */
    private static class FieldDataChangesAdapter extends RecyclerView.Adapter<FieldDataChangeViewHolder> {
        private final long mTaskId;
        private final AccountKey accountKey;
        private final CacheController cc;
        private final AccountController ac;
        private final TaskCalculator mCalculator;
        private final List<FieldDataChange> mFieldDataChanges;
        private final OnFileCardClick mListener;

        private FieldDataChangesAdapter(long taskId, AccountKey accountKey, long noteId, CacheController cc, TaskCalculator calculator, OnFileCardClick listener, AccountController ac) {
            mTaskId = taskId;
            this.accountKey = accountKey;
            this.cc = cc;
            mCalculator = calculator;
            this.ac = ac;
            // The change list is built during construction, from the task's comments in the order
            // TaskCalculator returns them.
            mFieldDataChanges = FieldDataChange.getFormChanges(cc, noteId, calculator.getComments(mTaskId));
            mListener = listener;
        }

        @NonNull
        @Override
        public FieldDataChangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FieldDataChangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nd_dialog_form_changes_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FieldDataChangeViewHolder holder, int position) {
            // Every dependency is passed into bind because the holder is a static class and stores
            // none of them.
            holder.bind(mFieldDataChanges.get(position), mListener, mTaskId, cc, mCalculator, accountKey, ac);
        }

        @Override
        public int getItemCount() {
            return mFieldDataChanges.size();
        }
    }

    /**
     * Receives the clicked attachment's uid and the field's full attachment list, so the gallery
     * can open at that file.
     */
    private interface OnFileCardClick {
        void onClick(String uid, List<? extends IAttachment> attachmentList);
    }

    /**
     * Reused by RecyclerView, so bind resets the file container and padding before filling them.
     */
    private static class FieldDataChangeViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        FlexboxLayout fileLayout;

        FieldDataChangeViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.form_changes_item_text);
            fileLayout = itemView.findViewById(R.id.form_changes_item_files);
        }

        void bind(FieldDataChange fieldDataChange, OnFileCardClick listener, long taskId, CacheController cc, TaskCalculator calculator, AccountKey accountKey, AccountController ac) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            // Clears file cards and indentation left over from an earlier entry this holder
            // showed.
            fileLayout.removeAllViews();
            text.setPaddingRelative(0,0,0,0);
            // Marks the end of the part colored text_primary: the whole header text, or just
            // "name: " for a field.
            final int nameEnd;
            if (fieldDataChange.isTableRowHeader()) {
                appendTableRowHeader(fieldDataChange, taskId, cc, calculator, builder);
                fileLayout.setVisibility(View.GONE);
                nameEnd = builder.length();
            } else {
                appendFieldName(fieldDataChange, builder);
                nameEnd = builder.length();
                // A table field (type 8 with isATable) shows added and deleted row counts; any
                // other field, including non-table type 8, which falls through to default, shows
                // its new value then its old value.
                switch (fieldDataChange.formField.typeId) {
                    case 8:
                        if (fieldDataChange.formField.isATable) {
                            appendTableRowsChanges(fieldDataChange, builder);
                            break;
                        }
                        default:
                            appendFieldNewValue(fieldDataChange, taskId, accountKey, cc, calculator, builder, ac);
                            appendFieldOldValue(fieldDataChange, taskId, accountKey, cc, calculator, builder, ac);
                    }

                // Type 22 fields also show one file card per attachment of the new value; every
                // other type hides the file area.
                switch (fieldDataChange.formField.typeId) {
                    case 22:
                        fileLayout.setVisibility(View.VISIBLE);
                        for (IAttachment attachmentData : fieldDataChange.fieldData.getAllAttachments(taskId)) {
                            FileCard card = new FileCard(fileLayout.getContext());
                            card.initFileCard(attachmentData, true, false, false, false, accountKey);
                            // Reads the attachment list again at click time and passes it whole
                            // with the clicked uid.
                            card.setOnClickListener(v -> listener.onClick(attachmentData.getUID(), fieldDataChange.fieldData.getAllAttachments(taskId)));
                            fileLayout.addView(card);
                        }
                        break;
                    default:
                        fileLayout.setVisibility(View.GONE);
                }
            }
            // Colors only [0, nameEnd), so the value text keeps the TextView's own color.
            builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(net.pellania.resources.R.color.text_primary)), 0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(builder);

            // Row headers have no fieldData, hence the null check; fields that belong to a table
            // row are indented by dp_16 under their header.
            if (fieldDataChange.fieldData != null && fieldDataChange.fieldData.rowId != null) {
                text.setPaddingRelative(ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16), 0, 0, 0);
            }
        }

        /**
         * Loads the task's form from the cache by the id TaskCalculator reports, finds the table
         * by the id the header stores, and fills the row title format with its name and the
         * nd_row_num string for rowNum.
         */
        private static void appendTableRowHeader(FieldDataChange fieldDataChange, long taskId, CacheController cc, TaskCalculator calculator, SpannableStringBuilder builder) {
            Form form = cc.getForm(calculator.getForm(taskId).id, false);
            FormField tableFormField = form.getFormFieldById(fieldDataChange.tableId, true);
            String rowNumStr = ResourceUtils.string(net.pellania.resources.R.string.nd_row_num, fieldDataChange.rowNum);
            String fullTableStr = String.format(ResourceUtils.string(net.pellania.resources.R.string.nd_form_data_change_row_title), tableFormField.name, rowNumStr);
            builder.append(fullTableStr);
        }

        private static void appendFieldName(FieldDataChange fieldDataChange, SpannableStringBuilder builder) {
            builder.append(fieldDataChange.formField.name).append(": ");
        }

        /**
         * Compares row ids of the old and new values: rows in both count as kept, the rest of the
         * old rows as deleted and the rest of the new as added. Example: old {1, 2, 3} and new {2,
         * 3, 4, 5} give 2 kept, 1 deleted and 2 added, shown as the deleted text, ", ", then the
         * added text.
         */
        private static void appendTableRowsChanges(FieldDataChange fieldDataChange, SpannableStringBuilder builder) {
            int deletedCount = 0;
            int addedCount = 0;
            if (fieldDataChange.oldFieldData != null) {
                Set<Integer> oldRowIds = new ArraySet<>();
                for (Row row : fieldDataChange.oldFieldData.rows) {
                    oldRowIds.add(row.id);
                }

                int similar = 0;
                for (Row row : fieldDataChange.fieldData.rows) {
                    if (oldRowIds.contains(row.id))
                        similar++;
                }

                deletedCount = fieldDataChange.oldFieldData.rows.size() - similar;
                addedCount = fieldDataChange.fieldData.rows.size() - similar;
            } else {
                // With no earlier value, every current row counts as added.
                addedCount = fieldDataChange.fieldData.rows.size();
            }

            // Zero counts append nothing, so a table with neither added nor deleted rows shows
            // only its name.
            if (deletedCount > 0) {
                String src = ResourceUtils.getQuantityString(net.pellania.resources.R.plurals.nd_deleted_table_row, deletedCount, deletedCount);
                builder.append(src);
            }

            if (deletedCount > 0 && addedCount > 0) {
                builder.append(',').append(' ');
            }

            if (addedCount > 0) {
                String src = ResourceUtils.getQuantityString(net.pellania.resources.R.plurals.nd_added_table_row, addedCount, addedCount);
                builder.append(src);
            }
        }

        /**
         * Formats the value through FormFieldHelper with the last argument true; a null result
         * appends nothing.
         */
        private static void appendFieldNewValue(FieldDataChange fieldDataChange, long taskId, AccountKey accountKey, CacheController cc, TaskCalculator calculator, SpannableStringBuilder builder, AccountController ac) {
            String value = FormFieldHelper.getDataString(accountKey, taskId, cc, ac, calculator, fieldDataChange.formField, fieldDataChange.fieldData, true);
            builder.append(value == null ? "" : value);
        }

        /**
         * oldFieldData is null when no earlier note set this field; a null or empty result adds
         * nothing, otherwise the old value appears in parentheses after the new one.
         */
        private static void appendFieldOldValue(FieldDataChange fieldDataChange, long taskId, AccountKey accountKey, CacheController cc, TaskCalculator calculator, SpannableStringBuilder builder, AccountController ac) {
            String oldValue = FormFieldHelper.getDataString(accountKey, taskId, cc, ac, calculator, fieldDataChange.formField, fieldDataChange.oldFieldData, true);
            if (!TextUtils.isEmpty(oldValue)) {
                builder.append(' ').append('(').append(oldValue).append(')');
            }
        }
    }
}
