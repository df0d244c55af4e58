/*
 * Wraps one inflated side_panel_mini layout and hands callers typed references to its required
 * child views. There are two ways in: inflate builds the view tree and then calls bind, or a
 * caller that already has the root view calls bind directly. bind looks up 32 ids one after
 * another under the root, then passes the results to the private constructor, so any instance that
 * exists has every field set. If any lookup finds nothing, bind throws instead of returning, and
 * the message names the first id that was missing.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.FlingableNestedScrollView;

/**
 * The only way to get an instance is bind, which means each public field refers to a view that was
 * actually present under rootView when bind ran. The fields are final, so a binding always points
 * at the one view tree it was built from. Inflating the layout again needs a new binding.
 */
public final class SidePanelMiniBinding implements ViewBinding {
    /**
     * Holds the view that was passed to bind, already cast to RelativeLayout. It is private and
     * can only be reached through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each camelCase field below is filled from the id with the same name, for example addIv from
     * R.id.addIv. The declared view type is the type the lookup in bind is assigned to.
     */
    @NonNull
    public final ImageView addIv;

    @NonNull
    public final ImageView expandIv;

    /**
     * The nd-prefixed fields use snake_case ids, so this one comes from
     * R.id.nd_side_panel_mini_options_user_item_image. Renaming the id means changing the lookup
     * in bind, not this field.
     */
    @NonNull
    public final ImageView ndSidePanelMiniOptionsUserItemImage;

    @NonNull
    public final ImageView ndTabletMiniAnnouncementsMark;

    /**
     * The three nd_tablet_mini_counter views are held as TextView, while most other children here
     * are ImageView or layout containers.
     */
    @NonNull
    public final TextView ndTabletMiniCounterInbox;

    @NonNull
    public final TextView ndTabletMiniCounterLists;

    @NonNull
    public final TextView ndTabletMiniCounterProfile;

    @NonNull
    public final ImageView sideCalendarIv;

    @NonNull
    public final ImageView sideKnowledgeBaseIv;

    @NonNull
    public final FrameLayout sidePanelMiniAddPeopleFl;

    @NonNull
    public final FrameLayout sidePanelMiniAddTask;

    @NonNull
    public final FrameLayout sidePanelMiniAnnouncementsFl;

    @NonNull
    public final ImageView sidePanelMiniAnnouncementsIv;

    @NonNull
    public final FrameLayout sidePanelMiniByMeFl;

    /**
     * This field and sidePanelMiniKnowledgeBaseLl are LinearLayout, and sidePanelMiniProfileFl and
     * sidePanelMiniTaskListLl are RelativeLayout, whatever their suffix says. Callers get exactly
     * the declared type.
     */
    @NonNull
    public final LinearLayout sidePanelMiniCalendarLl;

    @NonNull
    public final FrameLayout sidePanelMiniCollapseFl;

    @NonNull
    public final FrameLayout sidePanelMiniFavoritesFl;

    @NonNull
    public final FrameLayout sidePanelMiniFormsFl;

    @NonNull
    public final FrameLayout sidePanelMiniInboxFl;

    @NonNull
    public final ImageView sidePanelMiniInboxIv;

    @NonNull
    public final LinearLayout sidePanelMiniKnowledgeBaseLl;

    @NonNull
    public final FrameLayout sidePanelMiniLibraryFl;

    @NonNull
    public final FrameLayout sidePanelMiniOrgchartFl;

    @NonNull
    public final FrameLayout sidePanelMiniPartnersFl;

    @NonNull
    public final FrameLayout sidePanelMiniPinFl;

    @NonNull
    public final RelativeLayout sidePanelMiniProfileFl;

    @NonNull
    public final FrameLayout sidePanelMiniQRFl;

    @NonNull
    public final RelativeLayout sidePanelMiniTaskListLl;

    @NonNull
    public final FrameLayout sidePanelMiniTeammatesFl;

    /**
     * Typed as the app's FlingableNestedScrollView, so callers can use that class's own methods
     * without casting.
     */
    @NonNull
    public final FlingableNestedScrollView sidePanelParentMiniScrollView;

    @NonNull
    public final ImageView sidePanelTaskListIv;

    @NonNull
    public final ImageView warningMarkFl;

    /**
     * Only bind calls this constructor, and it passes arguments in the same positional order. Many
     * neighbouring parameters share a type, such as the run of FrameLayout ones. Swapping two of
     * them in either place would still compile but would quietly bind the wrong views, so both
     * lists must be edited together.
     */
    private SidePanelMiniBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addIv,
            @NonNull ImageView expandIv, @NonNull ImageView ndSidePanelMiniOptionsUserItemImage,
            @NonNull ImageView ndTabletMiniAnnouncementsMark,
            @NonNull TextView ndTabletMiniCounterInbox, @NonNull TextView ndTabletMiniCounterLists,
            @NonNull TextView ndTabletMiniCounterProfile, @NonNull ImageView sideCalendarIv,
            @NonNull ImageView sideKnowledgeBaseIv, @NonNull FrameLayout sidePanelMiniAddPeopleFl,
            @NonNull FrameLayout sidePanelMiniAddTask,
            @NonNull FrameLayout sidePanelMiniAnnouncementsFl,
            @NonNull ImageView sidePanelMiniAnnouncementsIv,
            @NonNull FrameLayout sidePanelMiniByMeFl, @NonNull LinearLayout sidePanelMiniCalendarLl,
            @NonNull FrameLayout sidePanelMiniCollapseFl,
            @NonNull FrameLayout sidePanelMiniFavoritesFl, @NonNull FrameLayout sidePanelMiniFormsFl,
            @NonNull FrameLayout sidePanelMiniInboxFl, @NonNull ImageView sidePanelMiniInboxIv,
            @NonNull LinearLayout sidePanelMiniKnowledgeBaseLl,
            @NonNull FrameLayout sidePanelMiniLibraryFl,
            @NonNull FrameLayout sidePanelMiniOrgchartFl,
            @NonNull FrameLayout sidePanelMiniPartnersFl, @NonNull FrameLayout sidePanelMiniPinFl,
            @NonNull RelativeLayout sidePanelMiniProfileFl, @NonNull FrameLayout sidePanelMiniQRFl,
            @NonNull RelativeLayout sidePanelMiniTaskListLl,
            @NonNull FrameLayout sidePanelMiniTeammatesFl,
            @NonNull FlingableNestedScrollView sidePanelParentMiniScrollView,
            @NonNull ImageView sidePanelTaskListIv, @NonNull ImageView warningMarkFl) {
        // Each assignment stores the reference bind looked up, with nothing copied or checked
        // again. Non-nullness rests entirely on the checks in bind.
        this.rootView = rootView;
        this.addIv = addIv;
        this.expandIv = expandIv;
        this.ndSidePanelMiniOptionsUserItemImage = ndSidePanelMiniOptionsUserItemImage;
        this.ndTabletMiniAnnouncementsMark = ndTabletMiniAnnouncementsMark;
        this.ndTabletMiniCounterInbox = ndTabletMiniCounterInbox;
        this.ndTabletMiniCounterLists = ndTabletMiniCounterLists;
        this.ndTabletMiniCounterProfile = ndTabletMiniCounterProfile;
        this.sideCalendarIv = sideCalendarIv;
        this.sideKnowledgeBaseIv = sideKnowledgeBaseIv;
        this.sidePanelMiniAddPeopleFl = sidePanelMiniAddPeopleFl;
        this.sidePanelMiniAddTask = sidePanelMiniAddTask;
        this.sidePanelMiniAnnouncementsFl = sidePanelMiniAnnouncementsFl;
        this.sidePanelMiniAnnouncementsIv = sidePanelMiniAnnouncementsIv;
        this.sidePanelMiniByMeFl = sidePanelMiniByMeFl;
        this.sidePanelMiniCalendarLl = sidePanelMiniCalendarLl;
        this.sidePanelMiniCollapseFl = sidePanelMiniCollapseFl;
        this.sidePanelMiniFavoritesFl = sidePanelMiniFavoritesFl;
        this.sidePanelMiniFormsFl = sidePanelMiniFormsFl;
        this.sidePanelMiniInboxFl = sidePanelMiniInboxFl;
        this.sidePanelMiniInboxIv = sidePanelMiniInboxIv;
        this.sidePanelMiniKnowledgeBaseLl = sidePanelMiniKnowledgeBaseLl;
        this.sidePanelMiniLibraryFl = sidePanelMiniLibraryFl;
        this.sidePanelMiniOrgchartFl = sidePanelMiniOrgchartFl;
        this.sidePanelMiniPartnersFl = sidePanelMiniPartnersFl;
        this.sidePanelMiniPinFl = sidePanelMiniPinFl;
        this.sidePanelMiniProfileFl = sidePanelMiniProfileFl;
        this.sidePanelMiniQRFl = sidePanelMiniQRFl;
        this.sidePanelMiniTaskListLl = sidePanelMiniTaskListLl;
        this.sidePanelMiniTeammatesFl = sidePanelMiniTeammatesFl;
        this.sidePanelParentMiniScrollView = sidePanelParentMiniScrollView;
        this.sidePanelTaskListIv = sidePanelTaskListIv;
        this.warningMarkFl = warningMarkFl;
    }

    /**
     * The return type is narrowed to RelativeLayout, so callers can reach RelativeLayout methods
     * on the root without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. In that case LayoutInflater does not turn the
     * root's layout_ attributes into LayoutParams, and whoever adds the root later must supply
     * them.
     */
    @NonNull
    public static SidePanelMiniBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is added to it
     * directly. When it is false, parent is only used to build the root's LayoutParams.
     */
    @NonNull
    public static SidePanelMiniBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets LayoutInflater build LayoutParams that match the parent's
        // type. It also makes inflate return the layout root rather than the parent, which is what
        // bind expects.
        View root = inflater.inflate(R.layout.side_panel_mini, parent, false);
        // The root is attached by hand after inflation so that the same root view reaches bind
        // whether or not it was attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // Running bind here means a layout missing any required id fails at inflation time rather
        // than when the field is first used.
        return bind(root);
    }

    /**
     * Works on any view whose tree holds all 32 ids, not only one that inflate produced. It
     * returns a complete binding or throws, never null.
     */
    @NonNull
    public static SidePanelMiniBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each lookup first stores its id in the local id, and then breaks out of this labeled
        // block if nothing is found. Control then continues after the block with id still holding
        // the failing id, which is how the exception names the right view.
        missingId: {
            // The order of lookups decides which id gets reported. If addIv and warningMarkFl were
            // both missing, the message would name only addIv.
            id = R.id.addIv;
            // ViewBindings.findChildViewById searches the views below rootView, not rootView
            // itself. Its generic result is cast to the declared type on assignment, so a view of
            // another class at this id raises ClassCastException rather than the missing-view
            // error.
            ImageView addIv = ViewBindings.findChildViewById(rootView, id);
            if (addIv == null) {
                break missingId;
            }

            id = R.id.expandIv;
            ImageView expandIv = ViewBindings.findChildViewById(rootView, id);
            if (expandIv == null) {
                break missingId;
            }

            id = R.id.nd_side_panel_mini_options_user_item_image;
            ImageView ndSidePanelMiniOptionsUserItemImage = ViewBindings.findChildViewById(rootView, id);
            if (ndSidePanelMiniOptionsUserItemImage == null) {
                break missingId;
            }

            id = R.id.nd_tablet_mini_announcements_mark;
            ImageView ndTabletMiniAnnouncementsMark = ViewBindings.findChildViewById(rootView, id);
            if (ndTabletMiniAnnouncementsMark == null) {
                break missingId;
            }

            id = R.id.nd_tablet_mini_counter_inbox;
            TextView ndTabletMiniCounterInbox = ViewBindings.findChildViewById(rootView, id);
            if (ndTabletMiniCounterInbox == null) {
                break missingId;
            }

            id = R.id.nd_tablet_mini_counter_lists;
            TextView ndTabletMiniCounterLists = ViewBindings.findChildViewById(rootView, id);
            if (ndTabletMiniCounterLists == null) {
                break missingId;
            }

            id = R.id.nd_tablet_mini_counter_profile;
            TextView ndTabletMiniCounterProfile = ViewBindings.findChildViewById(rootView, id);
            if (ndTabletMiniCounterProfile == null) {
                break missingId;
            }

            id = R.id.sideCalendarIv;
            ImageView sideCalendarIv = ViewBindings.findChildViewById(rootView, id);
            if (sideCalendarIv == null) {
                break missingId;
            }

            id = R.id.sideKnowledgeBaseIv;
            ImageView sideKnowledgeBaseIv = ViewBindings.findChildViewById(rootView, id);
            if (sideKnowledgeBaseIv == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniAddPeopleFl;
            FrameLayout sidePanelMiniAddPeopleFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniAddPeopleFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniAddTask;
            FrameLayout sidePanelMiniAddTask = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniAddTask == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniAnnouncementsFl;
            FrameLayout sidePanelMiniAnnouncementsFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniAnnouncementsFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniAnnouncementsIv;
            ImageView sidePanelMiniAnnouncementsIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniAnnouncementsIv == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniByMeFl;
            FrameLayout sidePanelMiniByMeFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniByMeFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniCalendarLl;
            LinearLayout sidePanelMiniCalendarLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniCalendarLl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniCollapseFl;
            FrameLayout sidePanelMiniCollapseFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniCollapseFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniFavoritesFl;
            FrameLayout sidePanelMiniFavoritesFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniFavoritesFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniFormsFl;
            FrameLayout sidePanelMiniFormsFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniFormsFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniInboxFl;
            FrameLayout sidePanelMiniInboxFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniInboxFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniInboxIv;
            ImageView sidePanelMiniInboxIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniInboxIv == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniKnowledgeBaseLl;
            LinearLayout sidePanelMiniKnowledgeBaseLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniKnowledgeBaseLl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniLibraryFl;
            FrameLayout sidePanelMiniLibraryFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniLibraryFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniOrgchartFl;
            FrameLayout sidePanelMiniOrgchartFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniOrgchartFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniPartnersFl;
            FrameLayout sidePanelMiniPartnersFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniPartnersFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniPinFl;
            FrameLayout sidePanelMiniPinFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniPinFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniProfileFl;
            RelativeLayout sidePanelMiniProfileFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniProfileFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniQRFl;
            FrameLayout sidePanelMiniQRFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniQRFl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniTaskListLl;
            RelativeLayout sidePanelMiniTaskListLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniTaskListLl == null) {
                break missingId;
            }

            id = R.id.sidePanelMiniTeammatesFl;
            FrameLayout sidePanelMiniTeammatesFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMiniTeammatesFl == null) {
                break missingId;
            }

            id = R.id.sidePanelParentMiniScrollView;
            // The cast to FlingableNestedScrollView happens here. If the layout declares a
            // different class at this id, binding fails with ClassCastException even though a view
            // was found.
            FlingableNestedScrollView sidePanelParentMiniScrollView = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelParentMiniScrollView == null) {
                break missingId;
            }

            id = R.id.sidePanelTaskListIv;
            ImageView sidePanelTaskListIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelTaskListIv == null) {
                break missingId;
            }

            id = R.id.warningMarkFl;
            ImageView warningMarkFl = ViewBindings.findChildViewById(rootView, id);
            if (warningMarkFl == null) {
                break missingId;
            }

            // The cast of rootView to RelativeLayout is only reached after all 32 lookups have
            // succeeded. A root of another class therefore fails here with ClassCastException, not
            // with the missing-view message.
            return new SidePanelMiniBinding((RelativeLayout) rootView, addIv, expandIv,
                    ndSidePanelMiniOptionsUserItemImage, ndTabletMiniAnnouncementsMark,
                    ndTabletMiniCounterInbox, ndTabletMiniCounterLists,
                    ndTabletMiniCounterProfile, sideCalendarIv, sideKnowledgeBaseIv,
                    sidePanelMiniAddPeopleFl, sidePanelMiniAddTask, sidePanelMiniAnnouncementsFl,
                    sidePanelMiniAnnouncementsIv, sidePanelMiniByMeFl, sidePanelMiniCalendarLl,
                    sidePanelMiniCollapseFl, sidePanelMiniFavoritesFl, sidePanelMiniFormsFl,
                    sidePanelMiniInboxFl, sidePanelMiniInboxIv, sidePanelMiniKnowledgeBaseLl,
                    sidePanelMiniLibraryFl, sidePanelMiniOrgchartFl, sidePanelMiniPartnersFl,
                    sidePanelMiniPinFl, sidePanelMiniProfileFl, sidePanelMiniQRFl,
                    sidePanelMiniTaskListLl, sidePanelMiniTeammatesFl,
                    sidePanelParentMiniScrollView, sidePanelTaskListIv, warningMarkFl);
        }
        // getResourceName turns the numeric id into a readable name of the form package:id/entry.
        // For example, a missing expandIv yields a name ending in id/expandIv.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing NullPointerException rather than returning null keeps the @NonNull promise made
        // to every caller of bind and inflate.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
