package net.pellania.androidclient.helpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.RealAction;

/**
 * A task comment together with the task changes it carries: status, schedule, attachments,
 * participants, approvals and form data.
 */
public interface INote {

    default boolean isExternalComment() {
        return getExternalSource() != null;
    }

    // a close type of 0 means the comment does not close the task
    default boolean closesTask() {
        return getCloseType() != 0;
    }

    long editNoteId();
    boolean isPush();
    boolean isReopened();

    /**
     * The task to which the comment relates
     * @return task id
     */
    long getTaskId();

    /**
     * The task subject to which the comment relates
     * @return task subject
     */

    String getNoteSubject();

    /**
     * The comment identifier
     * @return comment identifier
     */

    long getNoteId() ;

    int getFollowInt() ;

    /**
     * Comment creator name
     */

    String getNoteCreatorName() ;
    int getNoteCreatorId();

    /**
     * Identifier of the comment owner
     */
    int getCommentOwnerId();

    /**
     * The close type of the task; 0 if the comment does not close it
     * @return the close type
     */

    int getCloseType() ;

    /**
     * Task category ID
     * @return the category ID
     */

    int getCategory();

    int getChangeScheduled();

    int getReassignPersonId();

    /**
     * Duration value of the comment
     */

    int getDuration();

    /**
     * Return the realaction of task that may be changed during creation comment
     */
    RealAction getRealAction();

    boolean isFriendshipConfirmed() ;

    /**
     * The date to which the task is scheduled.
     */
    Calendar getScheduleDate();

    Calendar getScheduleDateTime();

    int getAsapType();

    /**
     * Attachments of the comment
     */
    List<? extends IAttachment> getAttachments();


    /**
     * Saved attachments of the comment
     */
    List<Attachment> getSavedAttachments();


    /**
     * List of unsent attachments
     * @return all unsent attached data
     */
    List<Attach> getUnsentAttachments();

    /**
     * Ids of removed attachments
     * @return removed attachment ids
     */
    List<Integer> removedAttachmentIds();


    boolean isDueDateChanged();

    Calendar getDue();

    Calendar getDueDate();

    int getSpentMinutes();

    double getSpentTime();

    int getApproveType();

    Collection<Integer> getRemovedWatcherParticipantIds();
    Collection<Integer> getAddedWatcherParticipantIds();
    Collection<Integer> getRerequestedWatcherParticipantIds();

    FormData getFormChanges();

    String getText();

    String getLastCommentText();

    Integer getStepReturnedTo();

    Collection<Long> getCreatedSubprocessTaskIds();

    int[] getAddedProjectIds();

    int[] getRemovedProjectIds();

    /**
     * Approval ids are grouped per workflow step, the outer index being the step.
     */
    ArrayList<ArrayList<Integer>> getRemovedApprovalIdsBySteps();

    ArrayList<ArrayList<Integer>> getAddedApprovalIdsBySteps();

    ArrayList<ArrayList<Integer>> getRerequestedApprovalIdsBySteps();

    ExternalSource getExternalSource();

    Calendar getNoteCreateDate();
}
