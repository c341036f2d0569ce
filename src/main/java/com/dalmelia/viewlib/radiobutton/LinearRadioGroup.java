/*
 * LinearLayout that keeps at most one of its RadioButtons checked, even when they sit deep inside
 * nested child layouts. Buttons are found as children are added, and each gets this group as its
 * check listener. Checking one clears the rest, records its id and tells an optional
 * OnCheckChangedListener. A checkedButton attribute picks the button to check after inflation.
 */
package com.dalmelia.viewlib.radiobutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dalmelia.viewlib.R;

import java.util.ArrayList;
import java.util.List;

public class LinearRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	/**
	 * Every RadioButton found under the added children, in the order they were added.
	 */
	private List<RadioButton> buttons = new ArrayList<RadioButton>();
	/**
	 * Id of the last button checked through this group, or -1; it also holds the XML attribute
	 * value until inflation ends.
	 */
	private int mCheckId = -1;
	
	public LinearRadioGroup(Context context) {
		super(context);
	}
	
	public LinearRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearRadioGroup);
		// A missing attribute yields -1, meaning no initial check.
		mCheckId = a.getResourceId(R.styleable.LinearRadioGroup_checkedButton, -1);
		a.recycle();
	}
	@Override
	public void addView(View child, int index,
			android.view.ViewGroup.LayoutParams params) {
		// Buttons from earlier children are still in the list, so each old button has its listener
		// set again here.
		buttons.addAll(findAllRadioButton(child));
		for(RadioButton button : buttons){
			button.setOnCheckedChangeListener(this);
		}
		super.addView(child, index, params);
	}
	@Override
	protected void onFinishInflate() {
		// Runs after the children are inflated and added, so findViewById can reach the configured
		// button.
		if(mCheckId != -1){
			RadioButton button = (RadioButton)findViewById(mCheckId);
			if(button != null)
				onCheckedChanged(button, true);
		}
		super.onFinishInflate();
	}
	
	/**
	 * Depth-first: a group's descendants are collected before the group itself is tested.
	 */
	private List<RadioButton> findAllRadioButton(View child){
		List<RadioButton> buttonList = new ArrayList<RadioButton>();
		if(child instanceof ViewGroup){
			int childCount = ((ViewGroup)child).getChildCount();
			for(int i=0;i<childCount;i++){
				buttonList.addAll(findAllRadioButton(((ViewGroup)child).getChildAt(i)));
			}
		}
		if(child instanceof RadioButton){
			buttonList.add((RadioButton)child);
		}
		return buttonList;
	}
	
	/**
	 * Only the first button with the id is checked; an unknown id changes nothing.
	 */
	public void checkRadioButton(int id){
		for(RadioButton button : buttons){
			if(button.getId() == id){
				onCheckedChanged(button, true);
				break;
			}
		}
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks also arrive here when the loop clears the other buttons; this test ignores
		// them.
		if(isChecked){
			for(RadioButton button : buttons){
				button.setChecked(false);
			}
			buttonView.setChecked(true);
			mCheckId = buttonView.getId();
			if(getOnCheckChangedListener() != null){
				getOnCheckChangedListener().onCheckChanged(buttonView);
			}
		}
	}
	
	/**
	 * Reads the live state of the buttons rather than mCheckId, and returns -1 when none is
	 * checked.
	 */
	public int getCheckedId(){
		for(RadioButton button : buttons){
			if(button.isChecked()){
				return button.getId();
			}
		}
		return -1;
	}
	
	public OnCheckChangedListener getOnCheckChangedListener() {
		return onCheckChangedListener;
	}


	public void setOnCheckChangedListener(
			OnCheckChangedListener onCheckChangedListener) {
		this.onCheckChangedListener = onCheckChangedListener;
	}


	private OnCheckChangedListener onCheckChangedListener;
	
	public interface OnCheckChangedListener{
		void onCheckChanged(CompoundButton buttonView);
	}

	/**
	 * Notifies no listener and leaves mCheckId unchanged.
	 */
	public void unCheckAll() {
		for(RadioButton button : buttons){
			button.setChecked(false);
		}
	}
}
