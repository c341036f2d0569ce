/*
 * Restyles the wheel view: init, run by each constructor, turns off shadows, sets a white
 * background and loads two foreground drawables and a thin dark line paint, which onDraw layers
 * over the base wheel's drawing around the centre item.
 */
package com.dalmelia.viewlib.valuepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dalmelia.viewlib.R;

public class ValuePicker extends WheelView {

	private Drawable foreground_up,foreground_down;
	private Paint linePaint;

	public ValuePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ValuePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ValuePicker(Context context) {
		super(context);
		init();
	}

	private void init() {
		setDrawShadows(false);//去掉阴影
		setBackgroundColor(Color.WHITE);
		foreground_up = getResources().getDrawable(R.drawable.foreground_up);
		foreground_down = getResources().getDrawable(R.drawable.foreground_down);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#101010"));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The lines sit half an item height above and below the vertical centre; with height 300
		// and item height 60 they fall at y 120 and 180.
		canvas.drawLine(0,getHeight()/2-getItemHeight()/2,getWidth(),getHeight()/2-getItemHeight()/2,linePaint);
		canvas.drawLine(0,getHeight()/2+getItemHeight()/2,getWidth(),getHeight()/2+getItemHeight()/2,linePaint);
		foreground_down.setBounds(0,0,getWidth(),getHeight()/2-getItemHeight()/2);
		foreground_down.draw(canvas);
		// The origin moves to the lower line, so the same bounds put foreground_up over the bottom
		// band.
		canvas.translate(0,getHeight()/2+getItemHeight()/2);
		foreground_up.setBounds(0,0,getWidth(),getHeight()/2-getItemHeight()/2);
		foreground_up.draw(canvas);
	}

	/**
	 * Left empty so no centre rectangle is drawn here.
	 */
	@Override
	protected void drawCenterRect(Canvas canvas) {

	}

}
