/*
 * Hosts a pager of screens for adding contacts. Page 0 is a person search and page 1 is an email
 * invitation. A third add-contact page exists only after a search result is chosen for adding.
 * Child pages report back through the three CallBack interfaces implemented here, and each
 * callback moves the pager with setCurrentItem. The current page index _pn is shared by the pager
 * listener, back handling and action bar handling, and it selects one of three action bars built
 * in onCreateView. mAddPerson decides whether the third page exists, so it must be set or cleared
 * before notifyDataSetChanged is called.
 */
package net.pellania.androidclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.PViewPager;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.uistate.TaskListState;
import net.pellania.androidclient.utils.ResourceUtils;

public class ContactsAddFragment extends BaseFragment
    implements
    ContactsAddFragmentInvitation.CallBack,
    ContactsAddFragmentAddContact.CallBack,
    ContactsAddFragmentSearchPerson.CallBack
{
    private static final String TAG = "ContactsAddFragment";

    /**
     * Person chosen on the search page for adding. While it is non-null the adapter reports three
     * pages instead of two and passes this person to the add-contact page.
     */
    private Person mAddPerson = null;

    SectionsPagerAdapter mSectionsPagerAdapter;
    PViewPager mViewPager;

    /**
     * Action bars indexed by page number, filled with three entries in onCreateView. _pn is used
     * as the index, so it has to stay within 0 to 2.
     */
    private ArrayList<PActionBar> _pabs = new ArrayList<>();

    int _pn = 0;    //current page

    /**
     * Set only through newInstance. When true, the pager opens on page 1, the invitation page,
     * instead of page 0.
     */
    private boolean
    _startFromInvite;

    public static ContactsAddFragment newInstance(int userid, boolean startFromInvite) {
        ContactsAddFragment _this = new ContactsAddFragment();
        _this.setUserID(userid);
        _L.d(TAG, "newInstance(%b)", startFromInvite);
        _this._startFromInvite = startFromInvite;
        return _this;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No view is returned when the cache is not ready, so none of the pager or action bar
        // fields are set by this call.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View contentView = inflater.inflate(R.layout.dialog_contactslist, container, false);
        _pn = _startFromInvite ? 1 : 0;
        _L.d(TAG, "onCreateView, _startFromInvite: %b", _startFromInvite);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        mViewPager = (PViewPager)contentView.findViewById(R.id.container);
        // Swiping is off, so pages change only through the setCurrentItem calls in the callbacks
        // and button handlers.
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The start page is selected before the listener below is registered, so its action bar is
        // applied explicitly at the end of this method rather than by onPageSelected.
        mViewPager.setCurrentItem(_pn, true);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps _pn in step with the visible page and swaps in the action bar stored at the
            // same index.
            @Override public void onPageSelected(int pos) {
                _pn = pos;
                setActivityActionBar(_pabs.get(_pn));
            }

            @Override public void onPageScrollStateChanged(int state) {}
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });


        // Action bar for page 0, whose add button (clm_add) leads to the invitation page. In
        // dual-pane mode a Cancel button replaces the back sign, and the other two bars make the
        // same choice.
        PActionBar pab = new PActionBar(R.string.contacts_search);
        pab.addButton(new PActionBarButton(R.drawable.ic_menu_add,
                R.string.contacts_email, R.id.clm_add, false, true));
        if (P.isDualPane()) {
            pab.leftButtonId = R.id.cancel_ab_button;
            pab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
            pab.showLeftButton = true;
        } else {
            pab.showBackSign = true;
        }
        _pabs.add(pab);

        pab = new PActionBar(R.string.contacts_email);
        if (P.isDualPane()) {
            pab.leftButtonId = R.id.cancel_ab_button;
            pab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
            pab.showLeftButton = true;
        } else {
            pab.showBackSign = true;
        }
        _pabs.add(pab);

        pab = new PActionBar(R.string.contacts_invite);
        if (P.isDualPane()) {
            pab.leftButtonId = R.id.cancel_ab_button;
            pab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
            pab.showLeftButton = true;
        } else {
            pab.showBackSign = true;
        }
        _pabs.add(pab);

        _L.d(TAG, "onCreateView, _pabs.get(%d): %s", _pn, _pabs.get(_pn));
        setActivityActionBar(_pabs.get(_pn));

		return contentView;
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 1 maps to the invitation page, 2 to the add-contact page, and any other value,
         * including 0, to search. Position 2 is only requested when getCount returns 3, which
         * requires mAddPerson to be set.
         */
        @Override public Fragment getItem(int position) {
            BaseConnectionFragment fragment = null;
            if (position == 1)
                fragment = ContactsAddFragmentInvitation.newInstance(getUserID(), ContactsAddFragment.this);
            else if (position == 2)
                fragment = ContactsAddFragmentAddContact.newInstance(getUserID(), ContactsAddFragment.this, mAddPerson);
            else
                fragment = ContactsAddFragmentSearchPerson.newInstance(getUserID(), ContactsAddFragment.this);

            return fragment;
        }

        @Override public int getCount() {
            // Two pages by default. The third exists only while a person is pending, that is, from
            // onSearchAddContact until onAddContactCancel clears it.
            return mAddPerson == null ? 2 : 3;
        }

        @Override public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.search_in_pellania);
                case 1:
                    return getString(R.string.invitation);
                case 2:
                    return getString(R.string.add_contact_title);
            }
            return null;
        }

        //Returning POSITION_NONE essentially tells ViewPager to destroy all of the instantiated pages
        //and re-create them. It's kind of heavy-handed. And data in visible fragments is preserved.
        //Other fragments will be recreated.
        @Override public int getItemPosition(Object object) { return POSITION_NONE; }
    }

    @Override public void onInvitationSent() { mViewPager.setCurrentItem(0, true); }

    @Override public void onSearchAddContact(Person p) {
        // Assigned before the refresh so the rebuilt adapter counts three pages and the new
        // add-contact page receives this person.
        mAddPerson = p;
        mViewPager.getAdapter().notifyDataSetChanged();  //notifyDataSetChanged() causes re-creation of all fragments
        mViewPager.setCurrentItem(3, true);
    }

    @Override public void onAddContactOk() {
        // mAddPerson is left set after a successful add, so the add-contact page stays in the
        // adapter.
        mViewPager.setCurrentItem(0, true);
    }

    @Override public void onAddContactCancel() {
        // Clearing the person and then refreshing drops the third page from the adapter before the
        // pager returns to search.
        mAddPerson = null;
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, true);
    }

    /**
     * Passes the selected person's id to the activity as a new task list state. The other
     * constructor arguments are fixed values.
     */
    @Override public void onSearchContactSelected(Person p) {
        ((MainActivity)getActivity()).newState(new TaskListState
                (4, 1, p.id, 0, false));
    }

    /**
     * Any page other than search counts as a back step, so back returns to page 0 instead of
     * leaving the fragment.
     */
    @Override public boolean hasBackStack() { return _pn > 0; }

    @Override public boolean onBackPressed() {
        _L.d(TAG, "onBackPressed, _pn: %d", _pn);
        if (_pn > 0) {
            mViewPager.setCurrentItem(0, true);
            return true;
        }
        return false;
    }

    @Override public void onActionBarButtonClick(int id) {
        _L.d(TAG, "onActionBarButtonClick: %d", id);
        // Home and Cancel step back only when the pager is off page 0. On page 0 they fall through
        // to the base class handler, as unknown ids do. The add button acts only on page 0 and is
        // ignored elsewhere.
        if ((id == android.R.id.home || id == R.id.cancel_ab_button) && _pn > 0) {
            onBackPressed();
        } else if (id == R.id.clm_add) {
            if (_pn == 0)
                mViewPager.setCurrentItem(1, true);
        } else {
            super.onActionBarButtonClick(id);
        }
    }
}
