/*
 * Holds one drawable block of a canvas-drawn screen: text runs, icons, lines or rectangles, and
 * hit rectangles, along with size, padding and background color. Callers fill it through the add
 * methods or constructors, may move everything with shift, test taps with isXYInMetadataRects and
 * then draw it. Drawing paints shapes first, then text, then icons, so icons sit on top.
 */
package net.pellania.androidclient.data;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.ArrayList;

import net.pellania.androidclient.common.CanvasDrawHelper;
import net.pellania.androidclient.helpers.OldDesignHelper;

public class MetaPart {
	public int width = 0;
	public int height = 0;
	public int bgcolor = CanvasDrawHelper.colorNoteBG;

	public Rect padding = null;
	/**
	 * Text runs; in each, breaks holds end offsets into text and rects holds the position of each
	 * matching segment.
	 */
	public ArrayList<BreakResult> brs = null;
	/**
	 * Hit rectangles, tested by isXYInMetadataRects and moved by shift.
	 */
	public ArrayList<TPMetadata> metadata = null;

	public ArrayList<ResIcon> icons = null;
	public ArrayList<ColorRect> art = null;


	/**
	 * Wraps one ready-made text run and sets only a top padding.
	 */
	public MetaPart(int width, int height, int topPadding, BreakResult br, int bgcolor) {
		this.width = width;
		this.height = height;
		padding = new Rect(0, topPadding, 0, 0);

		brs = new ArrayList<BreakResult>();
		brs.add(br); 

		this.bgcolor = bgcolor;
	}
	

	public MetaPart(int width, int height, Rect padding, ArrayList<BreakResult> brs, ArrayList<TPMetadata> metadata, int bgcolor) {
		this.width = width;
		this.height = height;
		this.padding = padding;
		

		this.brs = brs;
		this.metadata = metadata;
		
		this.bgcolor = bgcolor;
	}
	
	/**
	 * Leaves height at 0 and every list null; the add methods create the lists on first use.
	 */
	public MetaPart(int width, Rect padding) {
		this.width = width;
		this.padding = padding;
	}

	
	
	
	public void addIcon(ResIcon resicon) {
		if(icons == null) icons = new ArrayList<ResIcon>();
		icons.add(resicon);
	}
	
	
	public void addArt(ColorRect art_rect) {
		
		if(art == null) art = new ArrayList<ColorRect>();
		art.add(art_rect);
	}
	
	/**
	 * Stores str as one run whose single segment ends at str.length(), so draw paints it whole at
	 * left, moved down by padding.top; widthText and heightText only size the rect.
	 */
	public void addText(String str, TextPaint paint, int left, int top, int widthText, int heightText) {
		
		if(brs == null) brs = new ArrayList<BreakResult>();
		BreakResult br = new BreakResult(str, paint);
		
		br.rects = new ArrayList<Rect>();
		br.rects.add(new Rect(left, top, left + widthText, top + heightText));

		
		br.breaks = new ArrayList<Integer>();
		br.breaks.add(str.length());
		
		brs.add(br);

	}




	/**
	 * Returns true at the first metadata rect that contains the point, and false when there is no
	 * metadata or no rect matches.
	 */
	public Boolean isXYInMetadataRects(int x, int y) 
	{
		
		Boolean isInRect = false;
		
		if(metadata == null)
			return isInRect;
			
		for (TPMetadata meta : metadata) 
		{
			
			
			for (Rect rect : meta.rects) 
			{
				
				if(rect.contains(x, y))
					return true;
			}

		}
		
		
		
		return isInRect;
	}
	
	
	public void draw(Canvas canvas) {
		
		draw(this, canvas);
	}
	
	/**
	 * Every run needs at least as many rects as breaks. Example: a text of length 10 with breaks
	 * [4, 10] draws chars 0-4 at rects[0] and chars 4-10 at rects[1], each at padding.top +
	 * rect.top - CanvasDrawHelper.padding.
	 */
	public static void draw(MetaPart part, Canvas canvas) {
		

		if(part.art != null)
			drawArt(part.art, canvas);
		
		
		if(part.brs != null) for(BreakResult br:  part.brs) { 
			
			int prev_pos = 0;

			for(int i = 0; i < br.breaks.size(); i++) {
				canvas.drawText(br.text, prev_pos, br.breaks.get(i), 
						br.rects.get(i).left, part.padding.top + br.rects.get(i).top - CanvasDrawHelper.padding, br.paint);
				prev_pos = br.breaks.get(i);
			}
		}
		

		
		if(part.icons != null) 
			for(ResIcon ro : part.icons) { 
				// Icons with a zero resource id or a zero size are skipped, and a null paint falls
				// back to the default paint.
				if(ro.resId != 0 && ro.sizeX != 0 && ro.sizeY != 0)
					canvas.drawBitmap(OldDesignHelper.getBM(ro.resId, ro.sizeX, ro.sizeY), ro.x, ro.y, (ro.paint == null ? CanvasDrawHelper.defaultPaint : ro.paint));
			}
		
	}




	// art types: 1 line, 2 rectangle outline, 3 filled rectangle, 4 rounded rectangle
	public static void drawArt(ArrayList<ColorRect> art, Canvas canvas) {

		// Entries whose type is not 1 to 4 are ignored.
		for(ColorRect cr:  art) {
			if(cr.type == 1) {
				canvas.drawLine(cr.rect.left, cr.rect.top, cr.rect.right, cr.rect.bottom, cr.paint);
			}
			else if(cr.type == 2) {
				canvas.drawLine(cr.rect.left, cr.rect.top, cr.rect.right, cr.rect.top, cr.paint);
				canvas.drawLine(cr.rect.left, cr.rect.top, cr.rect.left, cr.rect.bottom, cr.paint);
				canvas.drawLine(cr.rect.right, cr.rect.top, cr.rect.right, cr.rect.bottom, cr.paint);
				canvas.drawLine(cr.rect.left, cr.rect.bottom, cr.rect.right, cr.rect.bottom, cr.paint);
				
			}
			else if(cr.type == 3) {
				canvas.drawRect(cr.rect, cr.paint);
				
				
			}
			else if(cr.type == 4) {
				canvas.drawRoundRect(new RectF(cr.rect), cr.radius, cr.radius, cr.paint);
				
				
			}
		}

		
	}
	
	@Override
	public String toString() {
		return "MetaPart [width=" + width + ", height=" + height + ", padding=" + padding + ", brs=" + brs
				+ ", metadata=" + metadata + "]";
	}


	/**
	 * Text rects move down by shiftY - column, while metadata, icons and art move down by shiftY;
	 * all of them move right by shiftX. Example: shiftY 100 and column 20 put text 80 lower and
	 * hit rects 100 lower. Null entries and null rect lists are skipped.
	 */
	public void shift(int shiftX, int shiftY, int column) {
		
		if(brs != null) 
				for(BreakResult br:  brs) { 
					if(br != null)
						if(br.rects != null)
							for(Rect r : br.rects) {
								r.top += (shiftY - column);	
								r.bottom += (shiftY - column);
								
								r.left += shiftX; 
								r.right += shiftX; 
								}
				}
		if(metadata != null) for(TPMetadata meta : metadata)  { 
			if(meta != null)
				if(meta.rects != null)
					for(Rect r : meta.rects) {
						r.top += shiftY;
						r.bottom += shiftY;
						
						r.left += shiftX; 
						r.right += shiftX;
					}			
				}
		
		
		
	if(icons != null) 
		for(ResIcon ro : icons) { 
			if(ro != null) {
				ro.x += shiftX;
				ro.y += shiftY;
			}
		}

	if(art != null) 
		for(ColorRect cr : art) {
			if(cr  != null && cr.rect != null) {
				cr.rect.top += shiftY;
				cr.rect.bottom += shiftY;
				
				cr.rect.left += shiftX; 
				cr.rect.right += shiftX;
				}
			}

	
	
	}
}
