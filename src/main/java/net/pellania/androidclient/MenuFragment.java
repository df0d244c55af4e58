package net.pellania.androidclient;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Counters;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.uistate.BaseState;
import net.pellania.androidclient.uistate.TaskListState;

/**
 * Navigation menu with toggle buttons and counters. It listens for broadcast actions that tell it
 * to refresh counters, checked buttons or lists.
 */
public class MenuFragment extends BaseConnectionFragment implements View.OnClickListener
{
    private static final String TAG = "MenuFragment";

    public static final String INVALIDATE_BUTTONS = "INVALIDATE_BUTTONS";
    public static final String INVALIDATE_LISTS = "INVALIDATE_LISTS";

    LayoutInflater _inflater;

    public static MenuFragment newInstance(int userId)
    {
        MenuFragment fragment = new MenuFragment();
        fragment.setUserID(userId);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    public MenuFragment()
    {
    }
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Neither method may run when the cache is not initialized, because onCreateView returns
        // null then.
        if (cacheIsNotInitialized())
        {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return;
        }
        updateLists();
        if (view != null)
        {
            // The delay lets the layout settle first; scrolling straight away could be undone by a
            // later layout pass.
            final ScrollView scrollView = (ScrollView) view.findViewById(R.id.mainListFrameRoot);
            if (scrollView != null)
                scrollView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        scrollView.scrollTo(0, 0);
                    }
                }, 300);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        InvalidateButtons();
    }
    @Override
    protected void addFilterActions(IntentFilter intentFilter)
    {
        intentFilter.addAction("INVALIDATE_COUNTERS");
        intentFilter.addAction(INVALIDATE_BUTTONS);
        intentFilter.addAction(INVALIDATE_LISTS);
    }

    @Override
    protected void processSimpleEvent(String action, IRequestCallback.SbiCallbackArgs message)
    {
        // Broadcasts can arrive while detached, and every handler below needs the activity.
        if (getActivity() == null)
            return;
        if (action.equals("INVALIDATE_COUNTERS"))
            InvalidateCounters(getView());
        else if (action.equals(INVALIDATE_BUTTONS))
            InvalidateButtons();
        else if (action.equals(INVALIDATE_LISTS))
        {
            _L.d(TAG, "onResume.BroadcastReceiver.onReceive, got INVALIDATE_LISTS");
            // Set so that InvalidateButtons also refreshes the lists later. Nothing shown resets
            // it, so once it is true it stays true.
            needUpdate = true;
            updateLists();
        }
    }

    @Override
    public void onResume()
    {
        // This uses the activity's view tree, not getView(), so counters update even before this
        // fragment's view is returned.
        InvalidateCounters(getActivity().findViewById(R.id.mainListFrameRoot));
        InvalidateButtons();
        super.onResume();
    }

    /**
     * Each getView() call also refreshes the counters as a side effect, including the internal
     * calls from InvalidateButtons, uncheckLists and updateLists.
     */
    @Override
    public View getView()
    {
        View view = super.getView();
        InvalidateCounters(view);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (cacheIsNotInitialized())
        {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }
        _inflater = inflater;

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        rootView.findViewById(R.id.mlByme).setOnClickListener(this);
        rootView.findViewById(R.id.mlContacts).setOnClickListener(this);
        rootView.findViewById(R.id.mlRecent).setOnClickListener(this);
        rootView.findViewById(R.id.mlInbox).setOnClickListener(this);
        rootView.findViewById(R.id.mlSearch).setOnClickListener(this);
        rootView.findViewById(R.id.mlAnnouncements).setOnClickListener(this);
        rootView.findViewById(R.id.mlNext).setOnClickListener(this);
        rootView.findViewById(R.id.mlForms).setOnClickListener(this);
        rootView.findViewById(R.id.mlProjects).setOnClickListener(this);
        rootView.findViewById(R.id.mlScheduled).setOnClickListener(this);
        rootView.findViewById(R.id.mlSignout).setOnClickListener(this);
        rootView.findViewById(R.id.mlTryNewZenviren).setOnClickListener(this);
        rootView.findViewById(R.id.mlSomeday).setOnClickListener(this);
        rootView.findViewById(R.id.mlToday).setOnClickListener(this);
        rootView.findViewById(R.id.mlAbout).setOnClickListener(this);
        rootView.findViewById(R.id.mlAlltasks).setOnClickListener(this);
        rootView.findViewById(R.id.mlFollowing).setOnClickListener(this);

        InvalidateCounters(rootView);
        InvalidateButtons();

        return rootView;
    }

    /**
     * The casts to MainActivity and TaskListState assume the host is MainActivity and that state 2
     * is always a TaskListState.
     */
    public void InvalidateButtons()
    {
        BaseState state;
        View view = getView();
        if (view != null && getActivity() != null)
        {
            state = ((MainActivity) getActivity()).getCurrentState();
            // walk back to the nearest state that corresponds to a menu item
            while (state.state != BaseState.UI_STATE_CONTACTS_LIST
                    && state.state != BaseState.UI_STATE_PROJECTS_LIST
                    && state.state != BaseState.UI_STATE_TASKLIST
                    && state.state != BaseState.UI_STATE_SEARCHLIST
                    && state.state != BaseState.UI_STATE_PREFS
                    && state.prevState != null)
                state = state.prevState;
            ((ToggleButton) view.findViewById(R.id.mlByme)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_BYME);
            ((ToggleButton) view.findViewById(R.id.mlRecent)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_RECENT);
            ((ToggleButton) view.findViewById(R.id.mlInbox)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_INBOX);
            ((ToggleButton) view.findViewById(R.id.mlSearch)).setChecked(state.state == BaseState.UI_STATE_SEARCHLIST
            );
            ((ToggleButton) view.findViewById(R.id.mlAnnouncements)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_BLOG);
            ((ToggleButton) view.findViewById(R.id.mlNext)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_NEXT);
            ((ToggleButton) view.findViewById(R.id.mlScheduled)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_SCHEDULED);
            ((ToggleButton) view.findViewById(R.id.mlSomeday)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_SOMEDAY);
            ((ToggleButton) view.findViewById(R.id.mlFollowing)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_FOLLOWING);
            ((ToggleButton) view.findViewById(R.id.mlToday)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_TODAY);
            ((ToggleButton) view.findViewById(R.id.mlAlltasks)).setChecked(state.state == BaseState.UI_STATE_TASKLIST && ((TaskListState) state).listType == BaseRequest.LISTTYPE_ALL);
            ((ToggleButton) view.findViewById(R.id.mlForms)).setChecked(state.state == BaseState.UI_STATE_FORMS_LIST);
            ((ToggleButton) view.findViewById(R.id.mlProjects)).setChecked(state.state == BaseState.UI_STATE_PROJECTS_LIST);
            ((ToggleButton) view.findViewById(R.id.mlContacts)).setChecked(state.state == BaseState.UI_STATE_CONTACTS_LIST);
            ((ToggleButton) view.findViewById(R.id.mlAbout)).setChecked(state.state == BaseState.UI_STATE_PREFS);
            // Signout is cleared every time so it never appears selected.
            uncheckLists();
            ((ToggleButton) view.findViewById(R.id.mlSignout)).setChecked(false);
            if (needUpdate)
                updateLists();
        }
    }

     /**
      * Returns early if the view or the counters are null. The inbox value comes from the cache
      * rather than from counters, but it is still skipped when counters are null.
      */
     public void InvalidateCounters(View view)
     {
         if (view == null)
             return;
         Counters counters = P.ac().getCounters(getAccountKey());
         int inboxUnreadCount = P.getAppComponentStatic().getInboxUnreadCountUseCase().invoke(getAccountKey());
         if (counters == null)
             return;
         TextView textView = (TextView) view.findViewById(R.id.counterInbox);
         if (textView != null)
         {
             textView.setText(Integer.toString(inboxUnreadCount));
             textView.setVisibility(inboxUnreadCount > 0 ? View.VISIBLE : View.GONE);
         }
         textView = (TextView) view.findViewById(R.id.counterAnnouncements);
         if (textView != null)
         {
             textView.setText(Integer.toString(counters.unreadAnnouncementCount));
             textView.setVisibility(counters.unreadAnnouncementCount > 0 ? View.VISIBLE : View.GONE);
         }
         TextView tvc = (TextView) view.findViewById(R.id.counterToday),
                  tvco = (TextView) view.findViewById(R.id.counterOverToday),
                  tvc2 = (TextView) view.findViewById(R.id.counterToday2),
                  tvco2 = (TextView) view.findViewById(R.id.counterOverToday2);
         // The today-row cells all depend on each other, so all four must exist. They are all
         // hidden first, then at most one layout is shown. The in-progress value excludes overdue
         // items; for example, 5 in progress with 2 overdue shows 3 and 2 in the paired cells, 5
         // with 0 overdue shows 5 alone, and 2 with 2 overdue shows only the overdue 2.
         if (tvc != null && tvco != null && tvc2 != null && tvco2 != null)
         {
             tvc.setVisibility(View.GONE);
             tvco.setVisibility(View.GONE);
             tvc2.setVisibility(View.GONE);
             tvco2.setVisibility(View.GONE);
             if (counters.inProgressCount - counters.inProgressOverdueCount > 0 && counters.inProgressOverdueCount > 0)
             {
                 tvc2.setText(Integer.toString(counters.inProgressCount - counters.inProgressOverdueCount));
                 tvco2.setText(Integer.toString(counters.inProgressOverdueCount));
                 tvc2.setVisibility(View.VISIBLE);
                 tvco2.setVisibility(View.VISIBLE);
             }
             else if (counters.inProgressCount - counters.inProgressOverdueCount > 0)
             {
                 tvc.setText(Integer.toString(counters.inProgressCount - counters.inProgressOverdueCount));
                 tvc.setVisibility(View.VISIBLE);
             }
             else if (counters.inProgressOverdueCount > 0)
             {
                 tvco.setText(Integer.toString(counters.inProgressOverdueCount));
                 tvco.setVisibility(View.VISIBLE);
             }
         }
         textView = (TextView) view.findViewById(R.id.counterNext);
         if (textView != null)
         {
             textView.setText(Integer.toString(counters.nextOverdueCount));
             textView.setVisibility(counters.nextOverdueCount > 0 ? View.VISIBLE : View.GONE);
         }
         textView = (TextView) view.findViewById(R.id.counterScheduled);
         if (textView != null)
         {
             textView.setText(Integer.toString(counters.scheduledOverdueCount));
             textView.setVisibility(counters.scheduledOverdueCount > 0 ? View.VISIBLE : View.GONE);
         }
         textView = (TextView) view.findViewById(R.id.counterSomeday);
         if (textView != null)
         {
             textView.setText(Integer.toString(counters.somedayOverdueCount));
             textView.setVisibility(counters.somedayOverdueCount > 0 ? View.VISIBLE : View.GONE);
         }
         textView = (TextView) view.findViewById(R.id.counterFollowing);
         if (textView != null)
         {
             textView.setText(Integer.toString(counters.unreadFollowingCount));
             textView.setVisibility(counters.unreadFollowingCount > 0 ? View.VISIBLE : View.GONE);
         }
     }

    public interface onMainMenuClick
    {
        void onMainMenuItemClick(int actionId);
    }

    @Override
    public void onClick(View v)
    {
        _L.d(TAG, "onClick, P.isAuthorized(): %b, getActivity(): %s, v: %s", P.ac().isAuthorized(getAccountKey()), getActivity(), v);

        // In single-pane mode the main activity handles the click and closes the menu; in dual
        // pane the host must implement onMainMenuClick.
        if (getActivity() != null)
        {
            if (!P.isDualPane())
                ((MainActivity) getActivity()).clickAndClose(v.getId());
            else
                ((onMainMenuClick) getActivity()).onMainMenuItemClick(v.getId());
        }
        InvalidateButtons();
    }

    private boolean needUpdate = false;

    /**
     * Only logs; it changes no view state.
     */
    public void uncheckLists()
    {
        View root = getView();
        if (root == null)
            return;
        LinearLayout llf = (LinearLayout) root.findViewById(R.id.ml_favorites_panel);
        if (llf == null)
            return;

        _L.d(TAG, "uncheckLists: skipping action, since favorites panel is hidden as buggy. lp: %s", llf);
    }

    /**
     * Only hides the favorites panel. It assumes the layout contains ml_favorites_panel and will
     * throw otherwise.
     */
    public void updateLists()
    {
        View root = getView();
        _L.d(TAG, "updateLists, getView: %s", root);

        if (root == null)
            return;

        LinearLayout llf = (LinearLayout) root.findViewById(R.id.ml_favorites_panel);

        llf.setVisibility(View.GONE);

        _L.d(TAG, "updateLists: hiding favourites panel, because it's known not to work correctly. lp: %s", llf);
    }
}
