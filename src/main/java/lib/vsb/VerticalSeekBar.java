/*
 * Turns a SeekBar upright by swapping width and height in measure and size, and rotating the
 * canvas before drawing. Touches are mapped from y to progress directly, bypassing SeekBar's own
 * touch handling. For that reason the listener is kept here so start and stop tracking can be
 * reported.
 */
package lib.vsb;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

//A SeekBar drawn and touched vertically: bottom is 0, top is the maximum
public class VerticalSeekBar extends SeekBar {

private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	//Public, so that a caller that moved the progress can have the thumb redrawn
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The super class measures a horizontal bar along the height; swapping the results stands
		// it upright.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c){
		c.rotate(-90);
		// Rotating -90 and shifting by -height puts the bar's start at the bottom.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l){
		listener=l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(!isEnabled())return false;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(listener!=null)listener.onStartTrackingTouch(this);
		// ACTION_DOWN falls through, so the first touch also sets the progress.
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Max 100 and height 400 with y=100 give 100-25=75.
			setProgress(getMax()-(int)(getMax()*event.getY()/getHeight()));
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if(event.getAction()==MotionEvent.ACTION_UP&&listener!=null)listener.onStopTrackingTouch(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			if(listener!=null)listener.onStopTrackingTouch(this);
			break;
		}
		return true;
	}
}
