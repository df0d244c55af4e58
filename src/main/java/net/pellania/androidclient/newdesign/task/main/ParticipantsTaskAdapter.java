/*
 * Shows a single participants row for a task. updateParticipants replaces the list with one
 * ParticipantsEntry built from this adapter, the task id, the inherited ac and the account key,
 * then redraws everything. Each row is bound to a ViewHolderParticipants that receives taskView,
 * avatarLoader and cc. The adapter holds a TaskCalculator that can be swapped through
 * updateTaskCalculator; it only stores the calculator and exposes it through the getter.
 */
package net.pellania.androidclient.newdesign.task.main;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.ParticipantsEntry;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderParticipants;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public class ParticipantsTaskAdapter extends AdapterWithCacheNd<ViewHolderParticipants> {

    public static final int PARTICIPANTS_TYPE = 18;
    private final ArrayList<ParticipantsEntry> participants;
    private final TaskAdapterNd.TaskView taskView;
    /**
     * Not final, because updateTaskCalculator replaces it.
     */
    private TaskCalculator taskCalculator;

    public ParticipantsTaskAdapter(AccountKey accountKey, CacheController cacheController, AccountController accountController, ImageProvider imageProvider, AvatarLoader avatarLoader, TaskAdapterNd.TaskView taskView, TaskCalculator taskCalculator, FormDataCalculatorFactory formDataCalculatorFactory, Broadcaster broadcaster, DownloadHelper downloadHelper) {
        super(accountKey, cacheController, accountController, imageProvider, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
        this.participants = new ArrayList<>();
        this.taskView = taskView;
        this.taskCalculator = taskCalculator;
    }

    public void updateTaskCalculator(TaskCalculator calculator) {
        taskCalculator = calculator;
    }

    public TaskCalculator getTaskCalculator() {
        return taskCalculator;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's view type must equal PARTICIPANTS_TYPE, or onCreateViewHolder throws.
        return participants.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    @NonNull
    @Override
    public ViewHolderParticipants onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PARTICIPANTS_TYPE) {
            return new ViewHolderParticipants(parent, taskView, avatarLoader, cc);
        } else {
            throw new RuntimeException("No view holder for view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderParticipants holder, int position) {
        ParticipantsEntry participantsEntry = participants.get(position);
        holder.bind(participantsEntry);
    }

    void updateParticipants(long taskId) {
        // The list is cleared first, so after this call it holds exactly one entry, and
        // notifyDataSetChanged rebinds it in full.
        participants.clear();
        participants.add(new ParticipantsEntry(this, taskId, ac, getAccountKey()));
        notifyDataSetChanged();
    }
}
