/*
 * Lays out a list of tag strings as fixed-size check boxes in rows, each row a child
 * LinearRadioGroup stacked inside this layout. Tags listed in nowTags start checked, and an
 * optional OnTagCheckListener can refuse any new check. setTags and setNowTags only replace the
 * stored lists; notifyDataSetChange rebuilds every row from them.
 */
package com.dalmelia.viewlib.radiobutton;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签点击多选 因为添加的时候从左到右从上到下的顺序分批次添加到多个LInearLayout中，因此单独分组
 *
 */
public class TagCheckBoxGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Tag texts in display order.
	 */
	List<String> tags = new ArrayList<String>();
	/**
	 * Tags to show as checked when rows are built; matched by exact string equality.
	 */
	ArrayList<String> nowTags = new ArrayList<String>();
	/**
	 * Check boxes from the latest build, read by getAllCheckedTags.
	 */
	List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

	/**
	 * tags must not be null, since addAll on a null collection throws; nowTags may be null.
	 */
	public TagCheckBoxGroup(Context context, List<String> tags, ArrayList<String> nowTags) {
		super(context);
		this.tags.addAll(tags);
		if(nowTags!=null) {
			this.nowTags.addAll(nowTags);
			Log.e("nowTags", nowTags.toString());
		}
		setUpTags();
	}
	
	public void notifyDataSetChange(){
		// Old rows and box references are dropped first, so a rebuild leaves no duplicates.
		this.removeAllViews();
		checkBoxes.clear();
		setUpTags();
	}
	
	public void setTags(List<String> tags){
		if(tags!=null){
			this.tags.clear();
			this.tags.addAll(tags);
		}
	}
	public void setNowTags(List<String> nowTags) {
		if(nowTags != null){
			this.nowTags.clear();
			this.nowTags.addAll(nowTags);
		}
	}
	
	private void setUpTags(){
		//标记当前行数
		int line = 1;
		// A row holds 9 width units. Each tag uses one unit per character, with a minimum of 3.
		int lineMax = 9;
		int lineNow = 0;
		int factor = 3;
		ViewGroup group = addTagGroup();
		LayoutParams groupParams = (LayoutParams)group.getLayoutParams();
		groupParams.setMargins(0,ContextUtils.dip2px(10),0,ContextUtils.dip2px(10));
		group.setLayoutParams(groupParams);
		for(int index = 0;index <tags.size() ;index ++) {
			// A one- or two-character tag such as "ab" counts as 3 units; "abcde" counts as 5.
			String tag = tags.get(index);
			//标签位数为1和2的取3，其他正常取
			int length = tag.length() == 2|| tag.length() == 1? 3 : tag.length();
			CheckBox check = (CheckBox) View.inflate(getContext(), ResourcesUtils.layout("checkbox_tag"), null);
			LayoutParams params ;
			if(length == factor) {
				// Three-unit tags are 80dp wide and every other tag is 90dp, whatever its length;
				// all are 26dp high.
				params = new LayoutParams(ContextUtils.dip2px(factor * 10 + 50), ContextUtils.dip2px(26));
			}else {
				params = new LayoutParams(ContextUtils.dip2px(90), ContextUtils.dip2px(26));
			}
			check.setLayoutParams(params);
			check.setText(tag);
			check.setOnCheckedChangeListener(this);
			Log.e("tag",tag);
			// The listener is already attached, so a preset check still goes through canTagCheck
			// and is undone if it returns false.
			if(nowTags.contains(tag)){
				check.setChecked(true);
				Log.e("setChecked", String.valueOf(true));
			}
			checkBoxes.add(check);
			// The tag fits with room to spare: lengths 3 then 4 give lineNow 3 then 7. A 10dp left
			// margin is added except for a row's first box, which is when lineNow equals its own
			// length.
			if((lineNow +length) < lineMax){
				lineNow += length;
				if(lineNow!=length){
					LayoutParams check_params = (LayoutParams) check.getLayoutParams();
					check_params.setMargins(ContextUtils.dip2px(10),0,0,0);
					check.setLayoutParams(check_params);
				}
				group.addView(check);
			}
			else if((lineNow +length) == lineMax){
				// The tag fills the row exactly, as in 3 + 3 + 3 = 9. The box is added with a left
				// margin, then a fresh row is opened and the count is reset.
				line++;
				lineNow = 0;
				LayoutParams check_params = (LayoutParams) check.getLayoutParams();
				check_params.setMargins(ContextUtils.dip2px(10),0,0,0);
				check.setLayoutParams(check_params);
				group.addView(check);
				group = addTagGroup();
				LayoutParams groupParams1 = (LayoutParams)group.getLayoutParams();
				groupParams1.setMargins(0,0,0,ContextUtils.dip2px(10));
			}
			else{
				// The tag would overflow, as in 7 + 4 = 11. The box starts a new row with no left
				// margin, and the count is set to its own length.
				line++;
				lineNow = length;
				group = addTagGroup();
				LayoutParams groupParams1 = (LayoutParams)group.getLayoutParams();
				groupParams1.setMargins(0,0,0,ContextUtils.dip2px(10));
				group.addView(check);
			}
		}
		// The last row gets a 10dp bottom margin and keeps its top margin.
		LayoutParams groupParams1 = (LayoutParams)group.getLayoutParams();
		groupParams1.setMargins(0,groupParams1.topMargin,0,ContextUtils.dip2px(10));
	}

	/**
	 * 分别添加多组，所以每次添加后返回最后的view Group添加
	 */
	private ViewGroup addTagGroup(){
		// Check boxes are not RadioButtons, so the row group finds none of them, and tags in one
		// row are not mutually exclusive.
		LinearRadioGroup group = new LinearRadioGroup(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		group.setLayoutParams(params);
		addView(group);
		return group;
	}
	
	public List<String> getAllCheckedTags(){
		List<String> tmpList = new ArrayList<String>();
		for(CheckBox checkBox : checkBoxes){
			if(checkBox.isChecked()){
				tmpList.add(checkBox.getText().toString());
			}
		}
		return tmpList;
	}
	
	public void setOnTagCheckListener(OnTagCheckListener onTagCheckListener){
		this.onTagCheckListener = onTagCheckListener;
	}
	
	private OnTagCheckListener onTagCheckListener;
	
	public interface OnTagCheckListener{
		boolean canTagCheck();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only new checks can be refused; unchecking is always allowed. Resetting the box to false
		// re-enters this method with isChecked false, which does nothing.
		if(isChecked){
			if(onTagCheckListener != null && !onTagCheckListener.canTagCheck()){
				buttonView.setChecked(false);
				return ;
			}
		}
	}

}
