/*
 * Keeps the current search filter selection: at most one responsible person, a set of participant
 * ids, at most one form and a set of list ids. NO_ID marks an unset single value. The selection is
 * saved to and restored from a Bundle. Package-level getters merge each single value into its
 * list, so persons and lists can be queried or tested together.
 */
package net.pellania.androidclient.newdesign.search;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SearchFilter {

    /**
     * Integer.MIN_VALUE is the unset marker, so it cannot serve as a real responsible or form id.
     */
    private static final int NO_ID = Integer.MIN_VALUE;
    private static final String RESPONSIBLE_STATE = "RESPONSIBLE_STATE";
    private static final String PARTICIPANTS_STATE = "PARTICIPANTS_STATE";
    private static final String FORM_STATE = "FORM_STATE";
    private static final String LISTS_STATE = "LISTS_STATE";

    private int mResponsibleId = NO_ID;
    private ArrayList<Integer> mParticipantIds = new ArrayList<>();

    private int mFormId =  NO_ID;
    private ArrayList<Integer> mListIds = new ArrayList<>();


    public void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }

        outState.putInt(RESPONSIBLE_STATE, mResponsibleId);
        outState.putIntegerArrayList(PARTICIPANTS_STATE, mParticipantIds);
        outState.putInt(FORM_STATE, mFormId);
        outState.putIntegerArrayList(LISTS_STATE, mListIds);
    }

    /**
     * Expects a Bundle written by saveState. The restored lists replace the current ones rather
     * than merging with them.
     */
    public void restoreState(Bundle inState) {
        if (inState == null) {
            return;
        }

        mResponsibleId = inState.getInt(RESPONSIBLE_STATE);
        mParticipantIds = inState.getIntegerArrayList(PARTICIPANTS_STATE);
        mFormId = inState.getInt(FORM_STATE);
        mListIds = inState.getIntegerArrayList(LISTS_STATE);
    }

    public void setResponsibleId(int id) {
        mResponsibleId = id;
    }

    public void addParticipantId(int id) {
        // Duplicates are ignored, so the list behaves as an ordered set.
        if (mParticipantIds.contains(id)) {
            return;
        }
        mParticipantIds.add(id);
    }

    public void setFormId(int formId) {
        mFormId = formId;
    }

    public void addListId(int id) {
        if (mListIds.contains(id)) {
            return;
        }
        mListIds.add(id);
    }

    public void clearResponsibleId() {
        mResponsibleId = NO_ID;
    }

    public boolean removeParticipantId(int id) {
        // The Integer cast selects remove(Object): removing id 3 drops the value 3, not the
        // element at index 3. It returns false when the id is absent.
        return mParticipantIds.remove((Integer)id);
    }

    public void clearFormId() {
        mFormId = NO_ID;
    }

    public boolean removeListId(int id) {
        return mListIds.remove((Integer)id);
    }

    int getResponsibleId() {
        return mResponsibleId;
    }

    public List<Integer> getParticipantIds() {
        return mParticipantIds;
    }

    public int getFormId() {
        return mFormId;
    }

    List<Integer> getListIds() {
        return mListIds;
    }

    boolean isValidPersonId(int personId) {
        return personId != NO_ID;
    }

    Collection<Integer> getAllFilterPersons() {
        List<Integer> list;
        if (isValidPersonId(getResponsibleId())) {
            // Example: participants [4, 7] and responsible 9 give a new list [4, 7, 9], and the
            // stored list stays unchanged. A responsible who is also a participant appears twice.
            list = new ArrayList<>(getParticipantIds());
            list.add(getResponsibleId());
        } else {
            // With no responsible set, the stored list itself is returned, not a copy.
            list = getParticipantIds();
        }
        return list;
    }

    boolean isValidFormId(int formId) {
        return formId != NO_ID;
    }

    Collection<Integer> getAllFilterLists() {
        List<Integer> list;
        if (isValidFormId(getFormId())) {
            list = new ArrayList<>(getListIds());
            list.add(getFormId());
        } else {
            list = getListIds();
        }
        return list;
    }

    public boolean isEmpty() {
        // True only when no responsible, participant, form or list is set.
        return getAllFilterPersons().isEmpty() && getAllFilterLists().isEmpty();
    }

}
