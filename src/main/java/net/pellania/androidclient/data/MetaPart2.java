/*
 * Adds a second layer of shapes and text on top of MetaPart. draw paints the base part first, then
 * art2, then brs2, so badge backgrounds and badge text land above the base icons.
 */
package net.pellania.androidclient.data;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.ArrayList;

import net.pellania.androidclient.common.CanvasDrawHelper;

public class MetaPart2 extends MetaPart {

	public ArrayList<BreakResult> brs2 = null;
	public ArrayList<ColorRect> art2 = null;
	

	public MetaPart2(int width, Rect padding) {
		super(width, padding);
	}
	

	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);
		
		if(art2 != null)
			drawArt(art2, canvas);
		
		
		if(brs2 != null) for(BreakResult br:  brs2) { 
			
			int prev_pos = 0;

			for(int i = 0; i < br.breaks.size(); i++) {
				// Follows the same segment and offset rules as MetaPart.draw, using this part's
				// top padding.
				canvas.drawText(br.text, prev_pos, br.breaks.get(i), 
						br.rects.get(i).left, padding.top + br.rects.get(i).top - CanvasDrawHelper.padding, br.paint);
				prev_pos = br.breaks.get(i);
			}
		}
		
		
		
	}
	

	/**
	 * Works like addText but stores into brs2, which is drawn after every element of the base
	 * layer.
	 */
	public void addText2(String str, TextPaint paint, int left, int top, int widthText, int heightText) {
		
		if(brs2 == null) brs2 = new ArrayList<BreakResult>();
		BreakResult br = new BreakResult(str, paint);
		
		br.rects = new ArrayList<Rect>();
		br.rects.add(new Rect(left, top, left + widthText, top + heightText));

		
		br.breaks = new ArrayList<Integer>();
		br.breaks.add(str.length());
		
		brs2.add(br);

	}
	
		
}
