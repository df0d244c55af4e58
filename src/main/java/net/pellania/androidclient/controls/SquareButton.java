package net.pellania.androidclient.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class SquareButton extends ImageButton {
	public SquareButton(Context context) {
		super(context);
	}
	
	public SquareButton(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public SquareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// Both sides take the larger of the two spec sizes. 48x32 gives 48x48, and
		// 32x48 gives 48x48.
		int size = width>height ? width : height;
		setMeasuredDimension(size, size);
	}
}
