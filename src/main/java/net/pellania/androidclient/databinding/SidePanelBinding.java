/*
 * Holds typed references to the views of the side_panel layout so callers can reach each one
 * without repeated lookups. Instances come only from bind, either called directly on an already
 * inflated view or reached through the two inflate overloads, which inflate R.layout.side_panel
 * and hand the resulting root to bind. bind finds each required child by its R.id in a fixed order
 * and stops at the first absent one, throwing a NullPointerException that names that id's
 * resource. When every lookup succeeds, it passes all views to the private constructor, which
 * stores them in final fields. No other state is kept, so a binding stays tied to the one
 * hierarchy it was built from.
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
import net.pellania.androidclient.newdesign.SuggestionListNd;
import net.pellania.androidclient.ui.view.FlingableNestedScrollView;

/**
 * Implements ViewBinding so generic code can get the panel's root through getRoot without knowing
 * the concrete class; the public fields are the only other surface, and none can be reassigned
 * after construction.
 */
public final class SidePanelBinding implements ViewBinding {
    /**
     * Private, unlike the child fields, because callers reach it through getRoot; it is the same
     * object bind received, cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Like every public view field below, this is non-null in any instance: the constructor is
     * private and bind calls it only after every lookup has returned a view.
     */
    @NonNull
    public final ImageView addIv;

    @NonNull
    public final ImageView collapseIv;

    @NonNull
    public final LinearLayout listsParentLayout;

    /**
     * Its declared type, TextView, is enforced when bind assigns the lookup result, so the layout
     * must place a TextView, or a subclass, at this id.
     */
    @NonNull
    public final TextView ndSidePanelOptionsUserItemEmail;

    @NonNull
    public final ImageView ndSidePanelOptionsUserItemImage;

    @NonNull
    public final FrameLayout ndSidePanelOptionsUserItemImageFl;

    @NonNull
    public final TextView ndSidePanelOptionsUserItemName;

    @NonNull
    public final ImageView ndTabletAnnouncementsMark;

    /**
     * Holds the view found under R.id.nd_tablet_counter_inbox; together with the two counter
     * fields that follow, it is one of three TextViews bind resolves under nd_tablet_counter ids.
     */
    @NonNull
    public final TextView ndTabletCounterInbox;

    @NonNull
    public final TextView ndTabletCounterLists;

    @NonNull
    public final TextView ndTabletCounterProfile;

    @NonNull
    public final ImageView sideCalendarIv;

    @NonNull
    public final ImageView sidePanelAddPeopleIv;

    @NonNull
    public final LinearLayout sidePanelAddPeopleLl;

    @NonNull
    public final LinearLayout sidePanelAddTask;

    @NonNull
    public final ImageView sidePanelAnnouncementsIv;

    @NonNull
    public final LinearLayout sidePanelAnnouncementsLl;

    /**
     * Declared as a LinearLayout, so the view at R.id.sidePanelByMeFl must be a LinearLayout or a
     * subclass, whatever its id suggests.
     */
    @NonNull
    public final LinearLayout sidePanelByMeFl;

    @NonNull
    public final LinearLayout sidePanelCalendarLl;

    @NonNull
    public final LinearLayout sidePanelCollapseLl;

    @NonNull
    public final LinearLayout sidePanelFavoritesLl;

    @NonNull
    public final ImageView sidePanelFormsIv;

    @NonNull
    public final LinearLayout sidePanelFormsLl;

    @NonNull
    public final LinearLayout sidePanelHelpLl;

    @NonNull
    public final LinearLayout sidePanelHiddenPartLl;

    @NonNull
    public final ImageView sidePanelInboxIv;

    @NonNull
    public final LinearLayout sidePanelInboxLl;

    @NonNull
    public final LinearLayout sidePanelKnowledgeBaseLl;

    @NonNull
    public final LinearLayout sidePanelLegalLl;

    @NonNull
    public final LinearLayout sidePanelLibraryLl;

    @NonNull
    public final ImageView sidePanelMoreIv;

    @NonNull
    public final LinearLayout sidePanelMoreLl;

    @NonNull
    public final LinearLayout sidePanelOrgchartLl;

    /**
     * Typed as the app's own FlingableNestedScrollView, so the layout must declare that class, or
     * a subclass, at this id or the assignment in bind throws a ClassCastException.
     */
    @NonNull
    public final FlingableNestedScrollView sidePanelParentScrollView;

    @NonNull
    public final LinearLayout sidePanelPartnersLl;

    @NonNull
    public final LinearLayout sidePanelPinLl;

    /**
     * Typed as SuggestionListNd, a class from the app's newdesign package, so the same type rule
     * as the scroll view applies to this id.
     */
    @NonNull
    public final SuggestionListNd sidePanelPrivateLists;

    /**
     * A RelativeLayout, unlike most of the LinearLayout fields around it; bind checks this through
     * the type of the local it assigns.
     */
    @NonNull
    public final RelativeLayout sidePanelProfileLl;

    @NonNull
    public final LinearLayout sidePanelQRLl;

    @NonNull
    public final LinearLayout sidePanelRateLl;

    @NonNull
    public final ImageView sidePanelShowLessIv;

    @NonNull
    public final LinearLayout sidePanelShowLessLl;

    @NonNull
    public final LinearLayout sidePanelSignOutLl;

    @NonNull
    public final LinearLayout sidePanelSupportLl;

    @NonNull
    public final TextView sidePanelSupportTv;

    @NonNull
    public final ImageView sidePanelTaskListIv;

    @NonNull
    public final LinearLayout sidePanelTaskListLl;

    @NonNull
    public final LinearLayout sidePanelTeammatesLl;

    /**
     * Declared as an ImageView even though its name ends in Ll; bind's assignment requires an
     * ImageView at R.id.warningMarkLl.
     */
    @NonNull
    public final ImageView warningMarkLl;

    private SidePanelBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addIv,
            @NonNull ImageView collapseIv, @NonNull LinearLayout listsParentLayout,
            @NonNull TextView ndSidePanelOptionsUserItemEmail,
            @NonNull ImageView ndSidePanelOptionsUserItemImage,
            @NonNull FrameLayout ndSidePanelOptionsUserItemImageFl,
            @NonNull TextView ndSidePanelOptionsUserItemName,
            @NonNull ImageView ndTabletAnnouncementsMark, @NonNull TextView ndTabletCounterInbox,
            @NonNull TextView ndTabletCounterLists, @NonNull TextView ndTabletCounterProfile,
            @NonNull ImageView sideCalendarIv, @NonNull ImageView sidePanelAddPeopleIv,
            @NonNull LinearLayout sidePanelAddPeopleLl, @NonNull LinearLayout sidePanelAddTask,
            @NonNull ImageView sidePanelAnnouncementsIv,
            @NonNull LinearLayout sidePanelAnnouncementsLl,
            @NonNull LinearLayout sidePanelByMeFl, @NonNull LinearLayout sidePanelCalendarLl,
            @NonNull LinearLayout sidePanelCollapseLl, @NonNull LinearLayout sidePanelFavoritesLl,
            @NonNull ImageView sidePanelFormsIv, @NonNull LinearLayout sidePanelFormsLl,
            @NonNull LinearLayout sidePanelHelpLl, @NonNull LinearLayout sidePanelHiddenPartLl,
            @NonNull ImageView sidePanelInboxIv, @NonNull LinearLayout sidePanelInboxLl,
            @NonNull LinearLayout sidePanelKnowledgeBaseLl,
            @NonNull LinearLayout sidePanelLegalLl, @NonNull LinearLayout sidePanelLibraryLl,
            @NonNull ImageView sidePanelMoreIv, @NonNull LinearLayout sidePanelMoreLl,
            @NonNull LinearLayout sidePanelOrgchartLl,
            @NonNull FlingableNestedScrollView sidePanelParentScrollView,
            @NonNull LinearLayout sidePanelPartnersLl, @NonNull LinearLayout sidePanelPinLl,
            @NonNull SuggestionListNd sidePanelPrivateLists,
            @NonNull RelativeLayout sidePanelProfileLl, @NonNull LinearLayout sidePanelQRLl,
            @NonNull LinearLayout sidePanelRateLl, @NonNull ImageView sidePanelShowLessIv,
            @NonNull LinearLayout sidePanelShowLessLl, @NonNull LinearLayout sidePanelSignOutLl,
            @NonNull LinearLayout sidePanelSupportLl, @NonNull TextView sidePanelSupportTv,
            @NonNull ImageView sidePanelTaskListIv, @NonNull LinearLayout sidePanelTaskListLl,
            @NonNull LinearLayout sidePanelTeammatesLl, @NonNull ImageView warningMarkLl) {
        // Plain field assignments with no checks or copying; the views stay owned by their
        // hierarchy, and this object only keeps references to them.
        this.rootView = rootView;
        this.addIv = addIv;
        this.collapseIv = collapseIv;
        this.listsParentLayout = listsParentLayout;
        this.ndSidePanelOptionsUserItemEmail = ndSidePanelOptionsUserItemEmail;
        this.ndSidePanelOptionsUserItemImage = ndSidePanelOptionsUserItemImage;
        this.ndSidePanelOptionsUserItemImageFl = ndSidePanelOptionsUserItemImageFl;
        this.ndSidePanelOptionsUserItemName = ndSidePanelOptionsUserItemName;
        this.ndTabletAnnouncementsMark = ndTabletAnnouncementsMark;
        this.ndTabletCounterInbox = ndTabletCounterInbox;
        this.ndTabletCounterLists = ndTabletCounterLists;
        this.ndTabletCounterProfile = ndTabletCounterProfile;
        this.sideCalendarIv = sideCalendarIv;
        this.sidePanelAddPeopleIv = sidePanelAddPeopleIv;
        this.sidePanelAddPeopleLl = sidePanelAddPeopleLl;
        this.sidePanelAddTask = sidePanelAddTask;
        this.sidePanelAnnouncementsIv = sidePanelAnnouncementsIv;
        this.sidePanelAnnouncementsLl = sidePanelAnnouncementsLl;
        this.sidePanelByMeFl = sidePanelByMeFl;
        this.sidePanelCalendarLl = sidePanelCalendarLl;
        this.sidePanelCollapseLl = sidePanelCollapseLl;
        this.sidePanelFavoritesLl = sidePanelFavoritesLl;
        this.sidePanelFormsIv = sidePanelFormsIv;
        this.sidePanelFormsLl = sidePanelFormsLl;
        this.sidePanelHelpLl = sidePanelHelpLl;
        this.sidePanelHiddenPartLl = sidePanelHiddenPartLl;
        this.sidePanelInboxIv = sidePanelInboxIv;
        this.sidePanelInboxLl = sidePanelInboxLl;
        this.sidePanelKnowledgeBaseLl = sidePanelKnowledgeBaseLl;
        this.sidePanelLegalLl = sidePanelLegalLl;
        this.sidePanelLibraryLl = sidePanelLibraryLl;
        this.sidePanelMoreIv = sidePanelMoreIv;
        this.sidePanelMoreLl = sidePanelMoreLl;
        this.sidePanelOrgchartLl = sidePanelOrgchartLl;
        this.sidePanelParentScrollView = sidePanelParentScrollView;
        this.sidePanelPartnersLl = sidePanelPartnersLl;
        this.sidePanelPinLl = sidePanelPinLl;
        this.sidePanelPrivateLists = sidePanelPrivateLists;
        this.sidePanelProfileLl = sidePanelProfileLl;
        this.sidePanelQRLl = sidePanelQRLl;
        this.sidePanelRateLl = sidePanelRateLl;
        this.sidePanelShowLessIv = sidePanelShowLessIv;
        this.sidePanelShowLessLl = sidePanelShowLessLl;
        this.sidePanelSignOutLl = sidePanelSignOutLl;
        this.sidePanelSupportLl = sidePanelSupportLl;
        this.sidePanelSupportTv = sidePanelSupportTv;
        this.sidePanelTaskListIv = sidePanelTaskListIv;
        this.sidePanelTaskListLl = sidePanelTaskListLl;
        this.sidePanelTeammatesLl = sidePanelTeammatesLl;
        this.warningMarkLl = warningMarkLl;
    }

    /**
     * Satisfies ViewBinding.getRoot with the narrower return type RelativeLayout, which Java
     * allows for an overriding method.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the view originally passed to bind, so it is the same root that inflate either
        // attached to a parent or left detached.
        return rootView;
    }

    /**
     * Convenience overload for a panel that has no parent yet; callers must add getRoot() to a
     * container themselves.
     */
    @NonNull
    public static SidePanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means LayoutInflater has no ViewGroup to build layout params from,
        // so the root's layout_ attributes are not applied until the root is added somewhere with
        // params of its own.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it; parent may be null only while attachToParent is false,
     * because the attach step dereferences it.
     */
    @NonNull
    public static SidePanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false as the attach flag even when attachToParent is true. With true,
        // LayoutInflater would return the parent rather than the inflated root, and bind would
        // then search the wrong view and cast it to RelativeLayout. The parent is still passed so
        // that the root's layout params are generated for that parent type.
        View root = inflater.inflate(R.layout.side_panel, parent, false);
        // Attaching here, after inflation but before bind, yields the same result as inflating
        // with attach enabled while keeping root pointing at the side panel itself.
        if (attachToParent) {
            // Throws a NullPointerException if attachToParent is true and parent is null; no check
            // guards this call.
            parent.addView(root);
        }
        // If bind throws because a view is missing, the root may already be attached to parent,
        // since attaching happens first.
        return bind(root);
    }

    /**
     * Works on any view whose hierarchy contains every required id; rootView itself must be a
     * RelativeLayout, or the cast in the final constructor call throws a ClassCastException.
     */
    @NonNull
    public static SidePanelBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The labelled block gives all lookups one shared exit: a break jumps past the return
        // straight to the error path below, and falling through to the end is never possible
        // because the block ends in a return.
        missingId: {
            // id is assigned before each lookup, so when a break happens it still holds the id
            // that just failed, and the error path reports that exact view rather than a generic
            // message.
            id = R.id.addIv;
            // ViewBindings.findChildViewById searches the root's children and their descendants,
            // not the root itself, and returns null when no match exists. Its generic return type
            // is cast to ImageView at this assignment, so a view of another type under this id
            // throws ClassCastException instead of returning null.
            ImageView addIv = ViewBindings.findChildViewById(rootView, id);
            // Only absence is checked here; visibility and layout state are not looked at, so a
            // GONE view still passes.
            if (addIv == null) {
                // Leaves the block at the first missing view. For example, if addIv and
                // sidePanelHelpLl were both absent, only R.id.addIv would be reported, because the
                // lookups run in the order written.
                break missingId;
            }

            id = R.id.collapseIv;
            ImageView collapseIv = ViewBindings.findChildViewById(rootView, id);
            if (collapseIv == null) {
                break missingId;
            }

            id = R.id.listsParentLayout;
            LinearLayout listsParentLayout = ViewBindings.findChildViewById(rootView, id);
            if (listsParentLayout == null) {
                break missingId;
            }

            // Same pattern as above with a TextView target, and every later lookup repeats it
            // unchanged: set id, look up, break on null.
            id = R.id.nd_side_panel_options_user_item_email;
            TextView ndSidePanelOptionsUserItemEmail = ViewBindings.findChildViewById(rootView, id);
            if (ndSidePanelOptionsUserItemEmail == null) {
                break missingId;
            }

            id = R.id.nd_side_panel_options_user_item_image;
            ImageView ndSidePanelOptionsUserItemImage = ViewBindings.findChildViewById(rootView, id);
            if (ndSidePanelOptionsUserItemImage == null) {
                break missingId;
            }

            id = R.id.nd_side_panel_options_user_item_image_fl;
            FrameLayout ndSidePanelOptionsUserItemImageFl = ViewBindings.findChildViewById(rootView, id);
            if (ndSidePanelOptionsUserItemImageFl == null) {
                break missingId;
            }

            id = R.id.nd_side_panel_options_user_item_name;
            TextView ndSidePanelOptionsUserItemName = ViewBindings.findChildViewById(rootView, id);
            if (ndSidePanelOptionsUserItemName == null) {
                break missingId;
            }

            id = R.id.nd_tablet_announcements_mark;
            ImageView ndTabletAnnouncementsMark = ViewBindings.findChildViewById(rootView, id);
            if (ndTabletAnnouncementsMark == null) {
                break missingId;
            }

            id = R.id.nd_tablet_counter_inbox;
            TextView ndTabletCounterInbox = ViewBindings.findChildViewById(rootView, id);
            if (ndTabletCounterInbox == null) {
                break missingId;
            }

            id = R.id.nd_tablet_counter_lists;
            TextView ndTabletCounterLists = ViewBindings.findChildViewById(rootView, id);
            if (ndTabletCounterLists == null) {
                break missingId;
            }

            id = R.id.nd_tablet_counter_profile;
            TextView ndTabletCounterProfile = ViewBindings.findChildViewById(rootView, id);
            if (ndTabletCounterProfile == null) {
                break missingId;
            }

            id = R.id.sideCalendarIv;
            ImageView sideCalendarIv = ViewBindings.findChildViewById(rootView, id);
            if (sideCalendarIv == null) {
                break missingId;
            }

            id = R.id.sidePanelAddPeopleIv;
            ImageView sidePanelAddPeopleIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelAddPeopleIv == null) {
                break missingId;
            }

            id = R.id.sidePanelAddPeopleLl;
            LinearLayout sidePanelAddPeopleLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelAddPeopleLl == null) {
                break missingId;
            }

            id = R.id.sidePanelAddTask;
            LinearLayout sidePanelAddTask = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelAddTask == null) {
                break missingId;
            }

            id = R.id.sidePanelAnnouncementsIv;
            ImageView sidePanelAnnouncementsIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelAnnouncementsIv == null) {
                break missingId;
            }

            id = R.id.sidePanelAnnouncementsLl;
            LinearLayout sidePanelAnnouncementsLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelAnnouncementsLl == null) {
                break missingId;
            }

            id = R.id.sidePanelByMeFl;
            LinearLayout sidePanelByMeFl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelByMeFl == null) {
                break missingId;
            }

            id = R.id.sidePanelCalendarLl;
            LinearLayout sidePanelCalendarLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelCalendarLl == null) {
                break missingId;
            }

            id = R.id.sidePanelCollapseLl;
            LinearLayout sidePanelCollapseLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelCollapseLl == null) {
                break missingId;
            }

            id = R.id.sidePanelFavoritesLl;
            LinearLayout sidePanelFavoritesLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelFavoritesLl == null) {
                break missingId;
            }

            id = R.id.sidePanelFormsIv;
            ImageView sidePanelFormsIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelFormsIv == null) {
                break missingId;
            }

            id = R.id.sidePanelFormsLl;
            LinearLayout sidePanelFormsLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelFormsLl == null) {
                break missingId;
            }

            id = R.id.sidePanelHelpLl;
            LinearLayout sidePanelHelpLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelHelpLl == null) {
                break missingId;
            }

            // One more LinearLayout lookup; a failure here means all earlier ids were found, since
            // lookups stop at the first absent view.
            id = R.id.sidePanelHiddenPartLl;
            LinearLayout sidePanelHiddenPartLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelHiddenPartLl == null) {
                break missingId;
            }

            id = R.id.sidePanelInboxIv;
            ImageView sidePanelInboxIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelInboxIv == null) {
                break missingId;
            }

            id = R.id.sidePanelInboxLl;
            LinearLayout sidePanelInboxLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelInboxLl == null) {
                break missingId;
            }

            id = R.id.sidePanelKnowledgeBaseLl;
            LinearLayout sidePanelKnowledgeBaseLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelKnowledgeBaseLl == null) {
                break missingId;
            }

            id = R.id.sidePanelLegalLl;
            LinearLayout sidePanelLegalLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelLegalLl == null) {
                break missingId;
            }

            id = R.id.sidePanelLibraryLl;
            LinearLayout sidePanelLibraryLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelLibraryLl == null) {
                break missingId;
            }

            id = R.id.sidePanelMoreIv;
            ImageView sidePanelMoreIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMoreIv == null) {
                break missingId;
            }

            id = R.id.sidePanelMoreLl;
            LinearLayout sidePanelMoreLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelMoreLl == null) {
                break missingId;
            }

            id = R.id.sidePanelOrgchartLl;
            LinearLayout sidePanelOrgchartLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelOrgchartLl == null) {
                break missingId;
            }

            // The result is cast to FlingableNestedScrollView at this assignment, so a plain
            // ScrollView at this id would throw ClassCastException rather than be reported as
            // missing.
            id = R.id.sidePanelParentScrollView;
            FlingableNestedScrollView sidePanelParentScrollView = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelParentScrollView == null) {
                break missingId;
            }

            id = R.id.sidePanelPartnersLl;
            LinearLayout sidePanelPartnersLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelPartnersLl == null) {
                break missingId;
            }

            id = R.id.sidePanelPinLl;
            LinearLayout sidePanelPinLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelPinLl == null) {
                break missingId;
            }

            // The same cast rule applies to SuggestionListNd: a view of another class at
            // R.id.sidePanelPrivateLists fails with a ClassCastException, not the missing-id
            // message.
            id = R.id.sidePanelPrivateLists;
            SuggestionListNd sidePanelPrivateLists = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelPrivateLists == null) {
                break missingId;
            }

            // Looked up as a RelativeLayout; the type of the local is what enforces the field's
            // declared type.
            id = R.id.sidePanelProfileLl;
            RelativeLayout sidePanelProfileLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelProfileLl == null) {
                break missingId;
            }

            id = R.id.sidePanelQRLl;
            LinearLayout sidePanelQRLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelQRLl == null) {
                break missingId;
            }

            id = R.id.sidePanelRateLl;
            LinearLayout sidePanelRateLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelRateLl == null) {
                break missingId;
            }

            id = R.id.sidePanelShowLessIv;
            ImageView sidePanelShowLessIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelShowLessIv == null) {
                break missingId;
            }

            id = R.id.sidePanelShowLessLl;
            LinearLayout sidePanelShowLessLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelShowLessLl == null) {
                break missingId;
            }

            id = R.id.sidePanelSignOutLl;
            LinearLayout sidePanelSignOutLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelSignOutLl == null) {
                break missingId;
            }

            id = R.id.sidePanelSupportLl;
            LinearLayout sidePanelSupportLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelSupportLl == null) {
                break missingId;
            }

            id = R.id.sidePanelSupportTv;
            TextView sidePanelSupportTv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelSupportTv == null) {
                break missingId;
            }

            id = R.id.sidePanelTaskListIv;
            ImageView sidePanelTaskListIv = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelTaskListIv == null) {
                break missingId;
            }

            id = R.id.sidePanelTaskListLl;
            LinearLayout sidePanelTaskListLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelTaskListLl == null) {
                break missingId;
            }

            id = R.id.sidePanelTeammatesLl;
            LinearLayout sidePanelTeammatesLl = ViewBindings.findChildViewById(rootView, id);
            if (sidePanelTeammatesLl == null) {
                break missingId;
            }

            // Last lookup. Reaching the line after this check means every id listed above resolved
            // to a view of the expected type.
            id = R.id.warningMarkLl;
            ImageView warningMarkLl = ViewBindings.findChildViewById(rootView, id);
            if (warningMarkLl == null) {
                break missingId;
            }

            // The rootView cast happens only after all lookups succeed, so a missing child is
            // reported before a wrong root type would be. The argument order mirrors the
            // constructor's parameter list one for one.
            return new SidePanelBinding((RelativeLayout) rootView, addIv, collapseIv,
                    listsParentLayout, ndSidePanelOptionsUserItemEmail,
                    ndSidePanelOptionsUserItemImage, ndSidePanelOptionsUserItemImageFl,
                    ndSidePanelOptionsUserItemName, ndTabletAnnouncementsMark, ndTabletCounterInbox,
                    ndTabletCounterLists, ndTabletCounterProfile, sideCalendarIv,
                    sidePanelAddPeopleIv, sidePanelAddPeopleLl, sidePanelAddTask,
                    sidePanelAnnouncementsIv, sidePanelAnnouncementsLl, sidePanelByMeFl,
                    sidePanelCalendarLl, sidePanelCollapseLl, sidePanelFavoritesLl,
                    sidePanelFormsIv, sidePanelFormsLl, sidePanelHelpLl, sidePanelHiddenPartLl,
                    sidePanelInboxIv, sidePanelInboxLl, sidePanelKnowledgeBaseLl, sidePanelLegalLl,
                    sidePanelLibraryLl, sidePanelMoreIv, sidePanelMoreLl, sidePanelOrgchartLl,
                    sidePanelParentScrollView, sidePanelPartnersLl, sidePanelPinLl,
                    sidePanelPrivateLists, sidePanelProfileLl, sidePanelQRLl, sidePanelRateLl,
                    sidePanelShowLessIv, sidePanelShowLessLl, sidePanelSignOutLl, sidePanelSupportLl,
                    sidePanelSupportTv, sidePanelTaskListIv, sidePanelTaskListLl,
                    sidePanelTeammatesLl, warningMarkLl);
        }
        // Reached only through a break, so id holds the first id that returned null.
        // getResourceName turns it into a readable package:type/entry name for the message instead
        // of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException carrying the resource name, matching the @NonNull
        // contract: bind never returns a binding with a null field and never returns null itself.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
