/*
 * Lists a task's participants as rows in a TableLayout, one row for each participant entry. Each
 * bind removes every row and inflates new ones. ParticipantRowHolder fills in one row's label,
 * avatar, name and approval icon through chained setters. Tapping a person opens that participant
 * only when the id is known to the cache controller.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.ParticipantsEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ResourceUtils;

public class ViewHolderParticipants extends BaseViewHolder<ParticipantsEntry>
{
    /**
     * Width and height, in dp, that the approval icon is scaled to.
     */
    private static final int APPROVAL_SIZE_DP = 16;
    private final PersonClickListener mPersonClickListener;
    private final AvatarLoader avatarLoader;
    private final CacheController cc;

    public ViewHolderParticipants(ViewGroup parent, PersonClickListener personClickListener,
                                  AvatarLoader avatarLoader, CacheController cc)
    {
        super(parent, R.layout.item_nd_task_participants);
        mPersonClickListener = personClickListener;
        this.avatarLoader = avatarLoader;
        this.cc = cc;
    }

    @Override
    public void bind(ParticipantsEntry entry)
    {
        super.bind(entry);

        TableLayout tableLayout = ((TableLayout)itemView);
        // Rows are rebuilt on every bind, so old rows from a recycled holder never remain.
        tableLayout.removeAllViews();

        for (int i = 0; i < entry.mParticipantData.size(); i++)
        {
            ParticipantsEntry.ParticipantData model = entry.mParticipantData.get(i);
            int paddingTop = ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_4);

            // A labelled row after the first starts a new group and gets 16dp of top padding;
            // every other row gets 4dp.
            if (i > 0 && model.label != null)
            {
                paddingTop = ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16);
            }

            addParticipantRow(tableLayout, entry.mParticipantData.get(i), paddingTop);
        }
    }

    private void addParticipantRow(TableLayout layout, ParticipantsEntry.ParticipantData model, int topOffsets)
    {
        // The row is added to the table when the holder is constructed, so the chain only fills in
        // an attached row.
        new ParticipantRowHolder(layout, mEntry.getAdapter().getAccountKey().getUserId(), mPersonClickListener, avatarLoader, cc)
                .setRowTopOffset(topOffsets)
                .setParticipantIdWithCheck(model.participantId)
                .setTitle(model.label)
                .setAvatar(model.avatarData)
                .setParticipantName(model.participantName)
                .setApprovalIcon(model.approvalIconRes);
    }

    /**
     * Inflates one participant row and adds it to the table straight away; the setters each return
     * the holder so they can be chained.
     */
    private static class ParticipantRowHolder
    {
        private final View mRow;
        private final AvatarLoader avatarLoader;
        private final CacheController cc;
        private final TextView mTitle;
        private final ImageView mAvatar;
        private final LinearLayout mPersonLayout;
        private final TextView mParticipantName;
        private final int mUserId;

        /**
         * Zero means there is no person to open, so taps on the row do nothing.
         */
        private int mParticipantId;

        ParticipantRowHolder(TableLayout tableLayout, int userId, PersonClickListener personClickListener,
                             AvatarLoader avatarLoader, CacheController cc)
        {
            // Inflated without attaching so the row gets the table's layout params, then added
            // explicitly below.
            mRow = LayoutInflater.from(tableLayout.getContext()).inflate(R.layout.task_participant_row, tableLayout, false);
            this.avatarLoader = avatarLoader;
            this.cc = cc;

            mTitle = mRow.findViewById(R.id.title);
            mAvatar = mRow.findViewById(R.id.avatar);
            mPersonLayout = mRow.findViewById(R.id.person_layout);
            mParticipantName = mRow.findViewById(R.id.participant_name);
            mUserId = userId;
            mParticipantId = 0;
            mParticipantName.setCompoundDrawablePadding(ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_4));

            if (personClickListener != null)
            {
                // The id is read at tap time, so a value set after construction is the one used.
                mPersonLayout.setOnClickListener(v ->
                {
                    if (mParticipantId != 0)
                    {
                        personClickListener.onPersonClick(mParticipantId);
                    }
                });
            }

            tableLayout.addView(mRow);
        }

        ParticipantRowHolder setRowTopOffset(int value)
        {
            mRow.setPadding(0, value, 0, 0);
            return this;
        }

        ParticipantRowHolder setTitle(CharSequence title)
        {
            mTitle.setText(title);

            // A null label hides the title so unlabelled rows take no space for it.
            if (title == null)
            {
                mTitle.setVisibility(View.GONE);
            }
            else
            {
                mTitle.setVisibility(View.VISIBLE);
            }
            return this;
        }

        ParticipantRowHolder setParticipantName(CharSequence name)
        {
            mParticipantName.setText(name);
            return this;
        }

        ParticipantRowHolder setParticipantId(int value)
        {
            mParticipantId = value;
            return this;
        }

        ParticipantRowHolder setParticipantIdWithCheck(int value)
        {
            // Keeps the id only when the cache holds that person; otherwise it becomes 0 and taps
            // are ignored.
            if (cc.getPerson(value) != null)
            {
                mParticipantId = value;
            }
            else
            {
                mParticipantId = 0;
            }
            return this;
        }

        ParticipantRowHolder setAvatar(AvatarLoader.AvatarData avatarData)
        {
            if (avatarData != null)
            {
                mAvatar.setVisibility(View.VISIBLE);
                // Loads the avatar with rounded corners; a null avatar hides the image.
                avatarLoader.loadPersonAvatar(mAvatar, avatarData, ResourceUtils.dimension(net.pellania.resources.R.dimen.corner_2_5));
            }
            else
            {
                mAvatar.setVisibility(View.GONE);
            }

            return this;
        }

        void setApprovalIcon(int resource)
        {
            BitmapDrawable drawable = null;

            // Resource 0 means no icon, and the null drawable then clears any end icon left on the
            // name.
            if (resource != 0)
            {
                // Decodes the resource and scales it to a 16dp square with filtering, so icons of
                // any source size look the same.
                drawable = new BitmapDrawable(mRow.getResources(),
                        Bitmap.createScaledBitmap(
                                BitmapFactory.decodeResource(mRow.getResources(), resource),
                                ResourceUtils.dpToPx(APPROVAL_SIZE_DP),
                                ResourceUtils.dpToPx(APPROVAL_SIZE_DP), true));
            }

            mParticipantName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, drawable, null);
        }
    }
}
