/*
 * Describes an action bar, with a title, an optional left button or back sign, a badge count and
 * right-side buttons, and lays it out into a MetaPart2 for canvas drawing. render measures the
 * visible buttons, builds the left part, then fits the title and as many buttons as the room
 * allows. It records each tappable area as a TPMetadata hit rect carrying that area's id. Each
 * render also writes two static fields, the title start x and the bar height, which every instance
 * shares.
 */
package net.pellania.androidclient.data;

import android.graphics.Rect;

import java.util.ArrayList;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common.CanvasDrawHelper;
import net.pellania.androidclient.utils.ResourceUtils;

public class PActionBar {




    public static interface ActionBarCallback {

        public void onActionBarButtonClick(int id);
        public void onBeforeActionBarShow(PActionBar actionBar);

    }


	public boolean active = true;
    
	public String title = null;
    private String subTitle = null; 
    /**
     * Minimum title width in unscaled pixels; render keeps at least this much when it shortens the
     * title to fit more buttons.
     */
    private int titleMinWidth = 300;
    public boolean showLeftButton = false;
    public String leftButtonText = null;
    public int leftButtonId = 0;
    public int leftShift = 0;

    public boolean showBackSign = false;
    public int badge = 0;
	

	public ArrayList<PActionBarButton> rightButtons = null;

	private static final int BOTTOM_LINE = 2; 
	/**
	 * When P.isLarge() is false, render keeps at most this many buttons.
	 */
	private static final int MAXBUTTONS_PHONE = 3;

	private static final int SPACING = 3;
	private static final int SPACING_WIDE = 20;

	private static final Rect PADDING = new Rect(5, SPACING, 7, SPACING);

	/**
	 * X where the title starts; the left-part layout of the latest render sets it, and the title
	 * and button fitting read it.
	 */
	private static int _TopLiconRX = 0;
	public static int _TopActbarHeight = 0; 

	


	public PActionBar() {
		title = ResourceUtils.string(R.string.pellania);
	}

	public PActionBar(int titleId) {
		title = ResourceUtils.string(titleId);
	}

    public PActionBar(String title2) {
        title = title2;
    }
    

    public PActionBar(String t, ArrayList<PActionBarButton> b) {
        title = t;
        rightButtons = b;
    }


    public PActionBar(int titleId, ArrayList<PActionBarButton> b) {
        title = ResourceUtils.string(titleId);
        rightButtons = b;
    }

    /**
     * Creates the button list on first use; buttons keep their insertion order, and render follows
     * that order when it picks which ones fit.
     */
    public void addButton(PActionBarButton button) {
    	if(rightButtons == null) rightButtons = new ArrayList<PActionBarButton>();
    	rightButtons.add(button);
    }
	
	
    // render PActionBar
    @SuppressWarnings("unused")
	public MetaPart render(int width, int height, int shift, float factor) {

		if(width == 0) 
			width = 480;

		if(height == 0) 
			height = (int)(48 * factor); 
		
		_TopActbarHeight = height;
		
		CanvasDrawHelper cdh = CanvasDrawHelper.getInstance();
		
        Rect padding = new Rect((int)(PADDING.left * factor), (int)(PADDING.top * factor), (int)(PADDING.right * factor), (int)(PADDING.bottom * factor)); 
		int paddingY = height - padding.top - padding.bottom;
        int spacing = (int)(SPACING * factor); 
        int spacingWide = (int)((P.isLarge() ? SPACING_WIDE : SPACING) * factor);
        int topLiconMin = padding.left; 
        int bottomLine = (int)(BOTTOM_LINE * factor);


		int x, y;
		MetaPart2 metapart = new MetaPart2(width, new Rect());
		metapart.height = height;
		metapart.bgcolor = CanvasDrawHelper.colorActionBarBG;

		metapart.art = new ArrayList<ColorRect>();
		int icon_size = height - padding.top - padding.bottom - topLiconMin * 2;

		
		
		int icon_x;
		int icon_y = (height - icon_size) / 2 - padding.bottom + padding.top;
		
		
		
		// Only buttons marked both showOnAB and visible are measured; each one's width is stored
		// on the button for the fitting passes below. Example on a phone with factor 2: an icon
		// button gets 64 + 6 + 6 = 76.
		ArrayList<PActionBarButton> vis_buttons = new ArrayList<PActionBarButton>();

		if(rightButtons != null && rightButtons.size() > 0) 
			for(PActionBarButton abb : rightButtons) {
				if(abb.showOnAB && abb.visible) {

					int w = 0;

					if(abb.text != null && (abb.icon <= 0 || isLarge())) {
						w = w + (int)cdh.tpActionBarButton.measureText(abb.text) + spacingWide * 2;
						
						if(abb.icon != 0)
							w += icon_size - spacing;
					} else {
						w = w + icon_size + spacingWide; 
					}					
					
					abb.width = w + spacingWide;
					vis_buttons.add(abb);
					
					// The cap is checked after adding, so a phone keeps the first three eligible
					// buttons.
					if(vis_buttons.size() >= MAXBUTTONS_PHONE && !P.isLarge())
						break;

				}
			}


		
		{
			
			// left leftsign
			if(this.showLeftButton && this.leftButtonText != null  && !P.isDualPane()) {
				// Outside dual pane, a text left button replaces the app icon; its hit rect spans
				// from the left padding to the title start.
				int text_w = (int) cdh.tpActionBarButton.measureText(this.leftButtonText);
				int tx = spacingWide * 2;
				int ty = paddingY - cdh.textActionBarButtonHeight;
				ty = (ty / 2) + cdh.textActionBarButtonShift - padding.bottom + padding.top + topLiconMin;
				
				// The text begins two wide spacings in, so the title starts three wide spacings
				// after the end of the button text.
				_TopLiconRX = spacingWide * 5 + text_w;
				
				Rect r = new Rect(padding.left, padding.top, 
						_TopLiconRX, shift + height - padding.bottom);
				
				
				
				if(metapart.metadata == null) metapart.metadata = new ArrayList<TPMetadata>();
                metapart.metadata.add(new TPMetadata(12, this.leftButtonId, r));

				
				metapart.addText(this.leftButtonText, cdh.tpActionBarButton, tx, ty, text_w, cdh.textActionBarButtonHeight);
				
			}  else {

				// Otherwise the app icon goes at 15 * factor, and the area up to icon_x + 3
				// reports android.R.id.home; in dual pane this branch always runs.
				icon_x = (int)(15 * factor);
				metapart.addIcon(new ResIcon(icon_x, icon_y, icon_size, R.drawable.ic_app_icon));
				
                
                if(showBackSign &&  !P.isDualPane()) {
                    int back_icon_size = icon_size - topLiconMin * 2;
                    // The back sign starts at x = -spacing, left of the canvas edge, and is
                    // topLiconMin * 2 smaller than the app icon.
                    metapart.addIcon(new ResIcon(-spacing, (height - back_icon_size) / 2 - padding.bottom + padding.top, back_icon_size, R.drawable.ic_ab_back_holo_light_am));
                }
                
				icon_x += icon_size;
				
				Rect r = new Rect(0, 0, 
						icon_x + 3, shift + height);
				

                if(metapart.metadata == null) metapart.metadata = new ArrayList<TPMetadata>();
                metapart.metadata.add(new TPMetadata(12, android.R.id.home, r));


				// Counts above 99 show as 99+. The text is right-aligned at icon_x + spacing, near
				// the icon's top right, and its rounded background and border go in the second
				// layer so they draw above the icon.
				if(this.badge > 0) { // badge

                    String badge2= String.valueOf(this.badge);
                    if(this.badge > 99)  badge2 = "99+";

					x = (icon_x + spacing) - (int)cdh.tpActionBarBadge.measureText(badge2);
					y = padding.top + topLiconMin + cdh.textActionBarBadgeShift;
					metapart.addText2(badge2, cdh.tpActionBarBadge, x, y, (int)cdh.tpActionBarBadge.measureText(badge2), cdh.textActionBarBadgeHeight);

					Rect b = new Rect(x - spacing, padding.top, 
											   x + (int)cdh.tpActionBarBadge.measureText(badge2) + spacing, padding.top + topLiconMin + cdh.textActionBarBadgeHeight - spacing);

					if(metapart.metadata == null) metapart.metadata = new ArrayList<TPMetadata>();
					metapart.art2 = new ArrayList<ColorRect>();
					metapart.art2.add(new ColorRect(4, cdh.pActionBarBadgeBG, b, 7));
					metapart.art2.add(new ColorRect(4, cdh.pActionBarBadgeBorder, b, 7));
				}
				
				_TopLiconRX = icon_x + spacingWide;
			}
			


			// In dual pane, a back label (or the left button text, empty if null) is added at
			// leftShift on top of the icon branch above, and its hit rect reports leftButtonId or
			// android.R.id.home.
			if(P.isDualPane() && (this.showBackSign || this.showLeftButton)) {

				String lButton = this.showLeftButton ? (this.leftButtonText != null ? this.leftButtonText : "") : ResourceUtils.string(R.string.ab_back);
				
				{
					int text_w = (int) cdh.tpActionBarButton.measureText(lButton);
					int ty = paddingY - cdh.textActionBarButtonHeight;
					ty = (ty / 2) + cdh.textActionBarButtonShift - padding.bottom + padding.top + topLiconMin;
					
					int rx = spacingWide * 2;
					
					Rect r = new Rect(leftShift, padding.top + topLiconMin / 2, 
							 leftShift + text_w + rx * 2, shift + height - padding.bottom - topLiconMin / 2);
					
					
					if(metapart.metadata == null) metapart.metadata = new ArrayList<TPMetadata>();
	                metapart.metadata.add(new TPMetadata(12, this.showLeftButton ? this.leftButtonId : android.R.id.home, r));
					
	                if(!this.showLeftButton) {
	                    int back_icon_size = icon_size - topLiconMin * 2;
	                    metapart.addIcon(new ResIcon(leftShift, (paddingY - back_icon_size) / 2 - padding.bottom + padding.top, back_icon_size, R.drawable.ic_ab_back_holo_light_am));
	                }
	                
					metapart.addText(lButton, cdh.tpActionBarButton, leftShift + spacingWide * 2, ty, text_w, cdh.textActionBarButtonHeight);
					
				}
				
			}
			
			
			
		}

		// A null title becomes one space, so measuring and breaking still get a string.
		String title2 = (title == null) ? " " : title;
		
		
		int title_width_max = (int) cdh.tpActionBarTitle.measureText(title2); 
		y = paddingY - cdh.textActionBarTitleHeight;
		y = (y / 2) + cdh.textActionBarTitleShift - padding.bottom + padding.top + topLiconMin;
		

		// roomRight is the room right of the left part. Buttons fit in order first beside the full
		// title, then beside a title of titleMinWidth; each pass stops at the first button that
		// does not fit.
		int roomRight = width - _TopLiconRX;
		int show_w_buttons = roomRight - title_width_max - spacing;
		int show_w_buttons_min = roomRight - titleMinWidth - spacing;
		int rightBCount = 0; 
		int rightBCountMin = 0; 
		int rightBShift = 0; 
		int rightBShiftMin = 0; 
		
		// Example: roomRight is 500, the title is 400 px, spacing is 6 and there are two 76 px
		// buttons. The first pass has 94 px and fits one button; the second pass has 500 - 300 - 6
		// = 194 px and fits both.
		if(vis_buttons.size() > 0) {
			for(int i = 0; i < vis_buttons.size(); i++) {
				if((show_w_buttons - vis_buttons.get(i).width) >= 0) {
					show_w_buttons -= vis_buttons.get(i).width;
					rightBCount++;
					rightBShift += vis_buttons.get(i).width;
				} else {
					break;
				}
			}

			for(int i = 0; i < vis_buttons.size(); i++) {
				if((show_w_buttons_min - vis_buttons.get(i).width) >= 0) {
					show_w_buttons_min -= vis_buttons.get(i).width;
					rightBCountMin++;
					rightBShiftMin += vis_buttons.get(i).width;
				} else {
					break;
				}
			}
		}

		// shorten the title if that lets more buttons fit
		if(rightBCountMin > rightBCount && rightBCountMin > 0) {
			
			// Continuing the example, tw = 500 - 6 - 152 = 342, which is not below titleMinWidth,
			// so the title is cut to the characters breakText fits in 342 px; if none fit, the
			// title stays whole.
			int tw = roomRight - spacingWide - rightBShiftMin;
			
			if(tw < titleMinWidth) 
				tw = titleMinWidth;
			
			int len = cdh.tpActionBarTitle.breakText(title2, true, tw, null);
			if(len > 0) title2 = title2.substring(0, len);
			title_width_max = tw;
		} else {
			// Otherwise the full-title result is kept, and the code below reads only the Min
			// values.
			rightBCountMin = rightBCount;
			rightBShiftMin = rightBShift;
		}

		
		
		metapart.addText(title2, cdh.tpActionBarTitle, _TopLiconRX, y, title_width_max, cdh.textActionBarTitleHeight);
		

        if(vis_buttons.size() > 0 && rightBCountMin > 0) {

			int icon_size2  = height - padding.top - padding.bottom - topLiconMin * 2;
			// Fitted buttons are packed against the right edge; on phones the row moves one wide
			// spacing further left.
			x = width - rightBShiftMin;
			if(!P.isLarge())
				x = x - spacingWide;
			
			y = paddingY - cdh.textActionBarButtonHeight;
			y = (y / 2) + cdh.textActionBarButtonShift - padding.bottom + padding.top + topLiconMin;
			
			int show_b_count = 0; 
			
			
			// For an icon button, x advances by icon_size2 + spacingWide + spacingWide, which
			// equals the width measured above, for example 64 + 6 + 6 = 76.
			for(PActionBarButton b : vis_buttons) {
				
				if(!b.showOnAB)
					continue;

				int width_to_open = 0; 
				
				// icon
				if(b.icon != 0) {
					width_to_open = icon_size2;
                    ResIcon icon = new ResIcon(x + spacingWide, padding.top + topLiconMin, icon_size2, b.icon);

                    // A disabled button is still drawn and still gets a hit rect; only its icon
                    // paint changes.
                    if(b.disabled)
                        icon.paint = cdh.pDisabled;

					metapart.addIcon(icon);
					width_to_open += spacingWide;
				}

				// text for actionbar button
				if(b.text != null && (isLarge() || b.icon == 0)) {

					int text_w = (int) cdh.tpActionBarButton.measureText(b.text);
					int text_x;
					

					text_x = x + width_to_open + spacingWide;

	
					metapart.addText(b.text, cdh.tpActionBarButton, text_x, y, text_w, cdh.textActionBarButtonHeight);
					
					width_to_open += text_w;
					width_to_open += spacingWide;
				}

				

				Rect r = new Rect(x, padding.top, x + width_to_open + spacingWide, shift + height - padding.bottom);								

				if(metapart.metadata == null) metapart.metadata = new ArrayList<TPMetadata>();
                metapart.metadata.add(new TPMetadata(12, b.id, r));
				


				x += width_to_open + spacingWide;

				
				show_b_count++;
				
				// Stops once the fitted number of buttons is placed, so any further measured
				// buttons are not drawn.
				if(show_b_count >= rightBCountMin)
					break;
			}

        }


        // Bottom divider: a filled rect bottomLine tall along the lower edge of the bar, reaching
        // down to shift + height.
        metapart.art.add(new ColorRect(3, cdh.pDivider, new Rect(0, height - bottomLine, width, shift + height)));

        return metapart;

    }


	/**
	 * Filters on visible and enabled only, ignoring showOnAB and whether render fitted the button;
	 * returns a new list, which is empty when no button qualifies.
	 */
	public ArrayList<PActionBarButton> getVisibleAndEnabledItems() { 

		ArrayList<PActionBarButton> res = new ArrayList<PActionBarButton>();

		if(rightButtons != null) {
			for (PActionBarButton b : rightButtons) {
				if(b.visible && !b.disabled)
					res.add(b);
			}
		}
		
		return res;
	}
	
	@Override
	public String toString() {
		return "PActionBar [title=" + title + ", subTitle=" + subTitle + ", titleMinWidth=" + titleMinWidth
				+ ", showLeftButton=" + showLeftButton + ", leftButtonText=" + leftButtonText + ", showBackSign="
				+ showBackSign + ", badge=" + badge + "]";
	}
	
	/**
	 * Returns false, so render measures and draws a button that has an icon without its text.
	 */
	private boolean isLarge() {
		return false;
	}

}
