/*
 * Pages through a list of attachments in a title-less dialog, one ImageFragment per attachment,
 * with a title strip showing each attachment's name. newInstance stores the list as passed, finds
 * the start page by attachment id and records the user id in the arguments. Each page reports open
 * or save-as clicks back to this dialog, which forwards the file id to the caller's callback and
 * then closes.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;

import net.pellania.androidclient.ImageFragment;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class AttachedImagesListDialog extends BaseDialogFragment implements ImageFragment.CallBack
{
	private static final String	TAG	= "AttachedImagesListDialog";
	
	SectionsPagerAdapter	_adapter;
    ViewPager	_pager;   
    TitlePageIndicator  _pagerTitle;
    
    /**
     * The list passed to newInstance is stored, not copied; the pager reads it directly for count,
     * page and title.
     */
    protected List<Attachment>	_items		= null;
    private CallBack	_callback;
    /**
     * Page index into _items, not an attachment id.
     */
    int _startItem=0;
    
    public interface CallBack
    {
    	public void onOpenAttachClicked(int fileId);
    	public void onSaveasAttachClicked(int fileId);
    }
    
    /**
     * Starts on the first item whose id equals startItemId, or page 0 when none matches; ids [5,
     * 9, 12] with startItemId 9 give page 1.
     */
    public static AttachedImagesListDialog newInstance(int userID, List<Attachment> items,int startItemId,CallBack callback)
    {
    	AttachedImagesListDialog pc = new AttachedImagesListDialog();
    	pc._items=items;
		pc._callback = callback;
		pc._startItem=0;
		
		if(items!=null && items.size()>0)
			for(int i=0;i<pc._items.size();i++)
				if(pc._items.get(i).id==startItemId)
					{
						pc._startItem=i;
						break;
					}
		
		pc.setStyle(DialogFragment.STYLE_NO_TITLE, pc.getTheme());

		_L.d(TAG, "newInstance, startItemId: %d, _startItem: %d, _items: %s", startItemId, pc._startItem, pc._items);
		// The user id goes into the arguments bundle, where BaseDialogFragment.onCreate reads it
		// back.
		pc.setUserID(userID);
		return pc;
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.dialog_attached_images_slider, container, false);
		
        // Create the adapter that will return a fragment for each attached image.
        _adapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        _pager = (ViewPager) view.findViewById(R.id.dais_pager);
        _pagerTitle = (TitlePageIndicator)view.findViewById(R.id.dais_title);
        _L.d(TAG, "onCreateView, v: %s, _adapter: %s, _pager: %s", view, _adapter, _pager);
        // The adapter is set before setCurrentItem so the start index refers to existing pages;
        // the title indicator is bound to the same start page.
        _pager.setAdapter(_adapter);
        _pager.setCurrentItem(_startItem, true);
        _pagerTitle.setViewPager(_pager, _startItem);

		return view;
    }     
	
	/**
	 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter
	{
		public SectionsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Attachment attach=_items.get(position);				 
			// Each page gets this dialog as its ImageFragment callback, so its clicks arrive at
			// the methods below.
			return ImageFragment.newInstance(attach, AttachedImagesListDialog.this, getUserID());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ImageFragment)object).removeActionCallback();
			super.destroyItem(container, position, object);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return _items.get(position).name;
		}

		@Override
		public int getCount()
		{
			// A null list yields zero pages.
			return _items == null ? 0 : _items.size();
		}
		
		// Pages are always treated as changed, so they get recreated
	    @Override
		public int getItemPosition(Object object) 
		{
	        return POSITION_NONE;
	    }
	}

	@Override
	public void onOpenAttachClicked(int fileId)
	{
		// Without a callback the click is ignored and the dialog stays open.
		if(_callback != null)
		{
			_callback.onOpenAttachClicked(fileId);
			FragmentsHelper.dismissDialogFragment(this);
		}
	}

	@Override
	public void onSaveAsAttachClicked(int fileId)
	{
		if(_callback != null)
		{
			// The page's onSaveAsAttachClicked is forwarded to the caller's differently cased
			// onSaveasAttachClicked.
			_callback.onSaveasAttachClicked(fileId);
			FragmentsHelper.dismissDialogFragment(this);
		}
	}
}
