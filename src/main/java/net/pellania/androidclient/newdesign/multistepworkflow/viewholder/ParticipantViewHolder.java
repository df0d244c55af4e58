/*
 * Binds a participant row. It shows or hides the drag handle according to whether the row has a
 * step, chooses which click listener the row uses, and fills in the name and avatar. Person
 * participants are looked up by id in the cache for their name, status emoji and avatar. Any other
 * type shows its email and a placeholder avatar made from it.
 */
package net.pellania.androidclient.newdesign.multistepworkflow.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.multistepworkflow.model.ParticipantData;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;

public class ParticipantViewHolder extends MultiStepWorkflowViewHolder<ParticipantData> {

    private final ImageView icon;
    private final ImageView reorder;
    private final TextView name;
    private final AvatarLoader avatarLoader;
    private final AccountController accountController;

    /**
     * The three views are found once here. The avatar loader and account controller are kept for
     * every later bind.
     */
    public ParticipantViewHolder(View itemView, AvatarLoader avatarLoader, AccountController accountController) {
        super(itemView);
        icon = itemView.findViewById(R.id.participant_icon);
        reorder = itemView.findViewById(R.id.participant_reorder);
        name = itemView.findViewById(R.id.participant_name);

        this.avatarLoader = avatarLoader;
        this.accountController = accountController;
    }

    @Override
    public void bind(ParticipantData participant,
                     ItemTouchHelper dragTouchHelper,
                     View.OnClickListener assigneeClickListener,
                     ItemClickListener<Integer> stepClickListener,
                     AccountKey accountKey,
                     CacheController cacheController) {
        super.bind(participant,
                dragTouchHelper,
                assigneeClickListener,
                stepClickListener,
                accountKey,
                cacheController);
        // Only rows with a step are reorderable. Pressing the handle starts a drag through the
        // base class touch listener.
        if (participant.isReorderable()) {
            reorder.setVisibility(View.VISIBLE);
            reorder.setOnTouchListener(getTouchListener());
        } else {
            reorder.setVisibility(View.GONE);
        }
        // Rows that get a step use the holder's own click listener, the one set in the constructor.
        if (participant.getStep() == null) { // Participant without step is clicked through the assignee listener
            itemView.setOnClickListener(assigneeClickListener);
        } else {
            // The listener is set in both branches because holders are recycled. Without this, a
            // holder last bound to a stepless row would keep the assignee listener.
            itemView.setOnClickListener(this);
        }

        if (participant.getParticipant().getType() == TaskParticipantsController.TaskParticipant.Type.Person) {

            StringBuilder sb = new StringBuilder();
            // Person.getName resolves the name from the id, account and cache. The status emoji of
            // the cached person is appended after one space, and the result becomes the row text.
            sb.append(Person.getName(participant.getId(), accountKey, cacheController, accountController))
                    .append(" ")
                    .append(Person.getStatusEmoji(cacheController.getPerson(participant.getId())));
            name.setText(sb);
            avatarLoader.loadPersonAvatar(icon, cacheController.getPerson(participant.getId()));

        } else {

            // Non-person participants have only an email here. It serves both as the label and as
            // the input for the placeholder avatar.
            name.setText(participant.getParticipant().getEmail());
            icon.setImageDrawable(AvatarLoader.getUnknownPersonAvatarDrawable(participant.getParticipant().getEmail()));
        }

    }
}
