/*
 * Button that swaps among three style sets (normal, pressed and selected), each made of a
 * background color, a text color and a background resource. XML attributes fill the fields first,
 * then init applies the style that matches the selected flag and installs a touch listener that
 * switches to pressed on down and back on up or cancel. When fillet is on, background colors go
 * into a shared GradientDrawable with the configured shape and corner radius instead of
 * setBackgroundColor. A value of 0 in any style slot means "leave as is".
 */
package com.dalmelia.mzg.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dalmelia.mzg.core.R;

public class CircleCornerButton extends Button {

	private int backColor;
	private int backColorPressed;
	private int backColorSelected;
	private int backGroundImage;
	/**
	 * Background images are resource ids, where 0 means none, so changeStyle skips them.
	 */
	private int backGroundImagePressed = 0;
	private int backGroundImageSeleted = 0;
	private int textColor;
	private int textColorPressed;
	private int textColorSeleted;
	private GradientDrawable gradientDrawable;
	/**
	 * Used as pixels; an XML cc_radius dimension overrides it through getDimensionPixelSize.
	 */
	private int radius = 8;
	private int shape = GradientDrawable.RECTANGLE;
	private Boolean fillet = false;
	private boolean selected;

	public CircleCornerButton(Context context) {
		super(context);
		init();
	}

	public CircleCornerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(context, attrs);
		init();
	}

	public CircleCornerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttr(context, attrs);
		init();
	}

	private void initAttr(Context context, AttributeSet attrs) {
		// Each default is the field's current value, so attributes missing from XML keep the
		// initializers, which is 0 for colors.
		TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.CircleCornerButton);
		this.backColor = types.getColor(R.styleable.CircleCornerButton_cc_backColor, backColor);
		this.backColorPressed = types.getColor(R.styleable.CircleCornerButton_cc_backColorPressed, backColorPressed);
		this.backColorSelected = types.getColor(R.styleable.CircleCornerButton_cc_backColorSelected, backColorSelected);
		this.backGroundImage = types.getInt(R.styleable.CircleCornerButton_cc_backGroundImage, backGroundImage);
		this.backGroundImagePressed = types.getInt(R.styleable.CircleCornerButton_cc_backGroundImagePressed, backGroundImagePressed);
		this.backGroundImageSeleted = types.getInt(R.styleable.CircleCornerButton_cc_backGroundImageSeleted, backGroundImageSeleted);
		this.textColor = types.getColor(R.styleable.CircleCornerButton_cc_textColor, textColor);
		this.textColorPressed = types.getColor(R.styleable.CircleCornerButton_cc_textColorPressed, textColorPressed);
		this.textColorSeleted = types.getColor(R.styleable.CircleCornerButton_cc_textColorSeleted, textColorSeleted);
		this.radius = types.getDimensionPixelSize(R.styleable.CircleCornerButton_cc_radius, radius);
		this.shape = types.getInt(R.styleable.CircleCornerButton_cc_shape, shape);
		this.fillet = types.getBoolean(R.styleable.CircleCornerButton_cc_fillet, fillet);
		this.selected = types.getBoolean(R.styleable.CircleCornerButton_cc_selected, selected);
	}

	/**
	 * changeStyle runs before setFillet, so in fillet mode the GradientDrawable is created and
	 * colored first and then installed as the background.
	 */
	private void init() {
		if (selected) {
			changeStyle(backColorSelected, textColorSeleted, backGroundImageSeleted);
		} else {
			changeStyle(backColor, textColor, backGroundImage);
		}
		setFillet(fillet);
		setGravity(Gravity.CENTER);
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				changeStyleByEvent(event.getAction());
				// Returning false leaves the event unconsumed, so normal press and click handling
				// still run.
				return false;
			}
		});
	}

	private void changeStyleByEvent(int state) {
		// Other actions, such as ACTION_MOVE, leave the current style unchanged.
		if (state == MotionEvent.ACTION_DOWN) {
			changeStyle(backColorPressed, textColorPressed, backGroundImagePressed);
		}
		// ACTION_UP and ACTION_CANCEL restore the normal style, or the selected style when the
		// button is selected.
		if (state == MotionEvent.ACTION_UP || state == MotionEvent.ACTION_CANCEL) {
			if (selected) {
				changeStyle(backColorSelected, textColorSeleted, backGroundImageSeleted);
			} else {
				changeStyle(backColor, textColor, backGroundImage);
			}
		}
		return;
	}

	private void changeStyle(int backColor, int textColor, int backGroundImage) {
		changeBackColor(backColor);
		// Zero text color or zero resource leaves the current one in place; a nonzero resource
		// replaces the whole background, including any GradientDrawable.
		if (textColor != 0)
			setTextColor(textColor);
		if (backGroundImage != 0)
			setBackgroundResource(backGroundImage);
	}

	private void changeBackColor(int backColor) {
		// In fillet mode the color goes into the drawable so the rounded shape is kept; otherwise
		// it becomes a flat background color.
		if (fillet) {
			if (gradientDrawable == null) {
				gradientDrawable = new GradientDrawable();
			}
			if (backColor != 0)
				gradientDrawable.setColor(backColor);
		} else {
			if (backColor != 0)
				setBackgroundColor(backColor);
		}
	}

	/**
	 * Applies at once, while setBackColorSelected only stores its value until the selected style
	 * is applied next.
	 */
	public void setBackColor(int backColor) {
		this.backColor = backColor;
		changeBackColor(backColor);
	}
	public void setBackColorSelected(int backColorSelected) {
		this.backColorSelected = backColorSelected;
	}
	public void setBackGroundImage(int backGroundImage) {
		this.backGroundImage = backGroundImage;
		if (backGroundImage != 0)
			setBackgroundResource(backGroundImage);
	}

	public void setBackGroundImageSeleted(int backGroundImageSeleted) {
		this.backGroundImageSeleted = backGroundImageSeleted;
	}

	public void setTextcolor(int textColor) {
		this.textColor = textColor;
		setTextColor(textColor);
	}
	public void setTextColorSelected(int textColor) {
		this.textColorSeleted = textColor;
	}

	/**
	 * Changes only the drawable, not the radius field, so a later setFillet(true) puts the field's
	 * radius back.
	 */
	public void setRadius(float radius) {
		if (gradientDrawable == null) {
			gradientDrawable = new GradientDrawable();
		}
		gradientDrawable.setCornerRadius(radius);
	}

	/**
	 * Only stored; it takes effect at the next setFillet(true).
	 */
	public void setShape(int shape) {
		this.shape = shape;
	}

	public void setFillet(Boolean fillet) {
		this.fillet = fillet;
		// Passing false keeps any drawable already set as background.
		if (fillet) {
			if (gradientDrawable == null) {
				gradientDrawable = new GradientDrawable();
			}
			gradientDrawable.setShape(shape);
			gradientDrawable.setCornerRadius(radius);
			setBackgroundDrawable(gradientDrawable);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// The field is set first, so the matching style set below and later touch releases both
		// follow the new state.
		this.selected = selected;
		super.setSelected(selected);
		if (selected) {
			changeStyle(backColorSelected, textColorSeleted, backGroundImageSeleted);
		} else {
			changeStyle(backColor, textColor, backGroundImage);
		}
	}
}
