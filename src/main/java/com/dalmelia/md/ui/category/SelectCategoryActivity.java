/*
 * Lets the user pick tags for the current shop and returns the chosen tags to the caller. The tags
 * are shown as one checkbox row for each category of the shop's sector, plus a row of the
 * account's custom tags. A caller starts it through one of the static starters, passing any tags
 * already chosen and a minimum count. initData reads these before initView builds the rows,
 * because each TagCheckBoxGroup is given the chosen list. Every group is collected in
 * tagCheckBoxGroups, which getAllTag reads to count and return the selection; new custom tags come
 * from a second screen under request code 39.
 */
package com.dalmelia.md.ui.category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.category.model.Categories;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.viewlib.radiobutton.TagCheckBoxGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 类别选择
 */
public class SelectCategoryActivity extends BaseActivity implements View.OnClickListener,TagCheckBoxGroup.OnTagCheckListener {
	/**
	 * Request code the static starters use, so callers match it in onActivityResult and read the
	 * chosen tags from the "tag" extra.
	 */
	public static final int REQUEST_SELECT_CATEGORY = 1;
	private LinearLayout customLayout;
	private TagCheckBoxGroup customTagsGroup;
	
	/**
	 * Each checkbox group built, category rows first and then the custom row, in creation order;
	 * getAllTag walks this list, so a group not added here is neither counted nor returned.
	 */
	protected List<TagCheckBoxGroup> tagCheckBoxGroups = new ArrayList<TagCheckBoxGroup>();
    private View tvAddTag;
    
    
    /**
     * Passed to every TagCheckBoxGroup as its starting selection; never null once initData has
     * run.
     */
    private ArrayList<String> tags; //用户已选的类别
	/**
	 * Lowest count the finish click accepts; it is 0 when the caller gives none, which lets any
	 * selection through, even an empty one.
	 */
	private int minTagCount;
	
    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
    	// initData must run before initView, because the groups built there are handed tags when
    	// they are constructed.
    	useCustomActionBar(View.inflate(this, ResourcesUtils.layout("activity_select_category"), null));
    	initData();
        initView();
    }

    @Override
	public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
		actionBar.needBack();
		actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
		setTitle("选择标签");
		// This activity is the listener, so the complete click arrives in onClick.
		actionBar.needCompleteButton(this);
		super.handleActionBar(actionBar);
	}
    
    /**
     * A missing "tag" extra gives an empty selection; the list that was passed in is kept.
     */
    private void initData() {
		Intent intent = getIntent();
		ArrayList<String> tmpTagList = (ArrayList<String>) intent.getSerializableExtra("tag");
		if (tmpTagList != null)
		    tags = tmpTagList;
		else
		    tags = new ArrayList<String>();
		minTagCount = intent.getIntExtra("min_tag_count", 0);
	}

	/**
	 * Concatenates the checked tags of all groups in list order without removing duplicates, so a
	 * tag checked in two groups counts twice toward the limits.
	 */
	public ArrayList<String> getAllTag() {
		ArrayList<String> allTag = new ArrayList<String>();
		for (TagCheckBoxGroup group : tagCheckBoxGroups) {
			allTag.addAll(group.getAllCheckedTags());
		}
		return allTag;
	}
    private void initView(){
        tvAddTag = findViewById(ResourcesUtils.id("ll_add_tag"));
        tvAddTag.setOnClickListener(this);

        // ll_1 holds the rows, and initCategory inserts them into it.
        ViewGroup llAdd = (ViewGroup) findViewById(ResourcesUtils.id("ll_1"));
        initCategory(llAdd);

	    llAdd.requestLayout();

    }
    
    

    protected void initCategory(ViewGroup llAdd) {
    	Map<String, String> categories = null;
		// Without a shop or a sector, categories stays null, and neither the category rows nor the
		// custom row are built.
		Store store = AppRuntime.getShop();
		int sector = 0;
		if (store != null && store.getSector() != null) {
		    // parseInt throws NumberFormatException when the sector is not a number.
		    sector = Integer.parseInt(AppRuntime.getShop().getSector());
		    categories = Categories.getShopCategoriesBySecotr(this, sector);
		}
		if (categories != null) {
		    // i numbers the rows from 1. It picks the header drawable "bg_tag_name_" + i and ends
		    // as the next free number, which the custom row uses.
		    int i = 1;
		    for (String s : categories.keySet()) {
			LinearLayout groupLayout = new LinearLayout(this);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			groupLayout.setBackgroundResource(ResourcesUtils.drawable("bg_tag_group"));
			layoutParams.setMargins(0, 0, 0, ContextUtils.dip2px(10));
			groupLayout.setOrientation(LinearLayout.HORIZONTAL);
			groupLayout.setLayoutParams(layoutParams);
			RelativeLayout layout = new RelativeLayout(this);
			layout.setLayoutParams(new LayoutParams(ContextUtils.dip2px(60), LayoutParams.MATCH_PARENT));
			layout.setBackgroundResource(ResourcesUtils.drawable("bg_tag_name_" + i));
			TextView w = new TextView(this);
			w.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			w.setId(ResourcesUtils.id("withText"));
			w.setEms(2);
			w.setText(categories.get(s));
			ImageView triangleImg = new ImageView(this);
			triangleImg.setImageResource(ResourcesUtils.drawable("bg_angle"));
			RelativeLayout.LayoutParams triangleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			triangleLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            triangleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
	            triangleImg.setLayoutParams(triangleLp);
			
			RelativeLayout wi_tRelativeLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams wi_tRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            wi_tRelativeLayoutParams.setMargins(ContextUtils.dip2px(8), ContextUtils.dip2px(13), 0, 0);
			wi_tRelativeLayout.setLayoutParams(wi_tRelativeLayoutParams);
			wi_tRelativeLayout.addView(w);
	            wi_tRelativeLayout.addView(triangleImg);
			layout.addView(wi_tRelativeLayout);
			groupLayout.addView(layout);
			List<String> tagList = Categories.getShopCategories(this, sector, s);
			if (tagList != null) {
			    TagCheckBoxGroup tags1 = new TagCheckBoxGroup(this, tagList, tags);
			    tags1.setOnTagCheckListener(this);
			    tags1.setOrientation(LinearLayout.VERTICAL);
			    tags1.setBackgroundColor(Color.parseColor("#ffffff"));
			    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			    tags1.setPadding(ContextUtils.dip2px(10), 0, 0, 0);
			    tags1.setLayoutParams(params);
			    tags1.setBackgroundResource(ResourcesUtils.drawable("bg_tag_cb_group"));
			    groupLayout.addView(tags1);
			    // The first row goes to the top and each later one just before the last child, so
			    // rows keep the map's key order and the last child stays last: with one child X,
			    // row 1 gives [R1, X] and row 2 gives [R1, R2, X].
			    if (i == 1) {
				llAdd.addView(groupLayout, 0);
			    } else {
				llAdd.addView(groupLayout, llAdd.getChildCount() - 1);
			    }
			    tagCheckBoxGroups.add(tags1);
			    i++;
			} else {
			    // A null tag list ends the whole method: this row is not added, later keys are
			    // skipped and the custom row is not built.
			    return;
			}
		  }
		  initCustomCategory(i, llAdd);
		}
    }

    
    
    
    /**
     * i continues the numbering from initCategory, so after three category rows the custom header
     * uses "bg_tag_name_4". When i is 1, no category row was added and the custom row goes to the
     * top.
     */
    protected void initCustomCategory(int i, ViewGroup llAdd) {
    	List<String> customCategories = Categories.getCustomCategories(AppRuntime.getUser().getAccount().getId(), this);
		// customLayout and customTagsGroup are set only when the list is not null, and
		// addCustomTag uses both.
		if (customCategories != null) {
		    customLayout = new LinearLayout(this);
		    customLayout.setMinimumHeight(ContextUtils.dip2px(50));
		    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    customLayout.setBackgroundResource(ResourcesUtils.drawable("bg_tag_group"));
		    layoutParams.setMargins(0, 0, 0, ContextUtils.dip2px(10));
		    customLayout.setOrientation(LinearLayout.HORIZONTAL);
		    customLayout.setLayoutParams(layoutParams);
		    RelativeLayout layout = new RelativeLayout(this);
		    layout.setLayoutParams(new LayoutParams(ContextUtils.dip2px(60), LayoutParams.MATCH_PARENT));
		    layout.setBackgroundResource(ResourcesUtils.drawable("bg_tag_name_" + i));
		    TextView w = new TextView(this);
		    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ContextUtils.dip2px(30), LayoutParams.MATCH_PARENT);
		    relativeLayoutParams.setMargins(0, 0, 0, ContextUtils.dip2px(10));
		    w.setLayoutParams(relativeLayoutParams);
		    w.setId(ResourcesUtils.id("withText"));
		    w.setText("自定义");
		    w.setEms(2);
		    ImageView rightbottom = new ImageView(this);
		    rightbottom.setImageResource(ResourcesUtils.drawable("bg_angle"));
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			    rightbottom.setLayoutParams(lp);
		    
		    RelativeLayout wi_tRelativeLayout = new RelativeLayout(this);
		    RelativeLayout.LayoutParams wi_tRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    wi_tRelativeLayoutParams.setMargins(ContextUtils.dip2px(8), ContextUtils.dip2px(13), 0, 0);
		    wi_tRelativeLayout.setLayoutParams(wi_tRelativeLayoutParams);
		    wi_tRelativeLayout.addView(w);
			    wi_tRelativeLayout.addView(rightbottom);
		    layout.addView(wi_tRelativeLayout);
	     customLayout.addView(layout);
		    TagCheckBoxGroup tags1 = new TagCheckBoxGroup(this, customCategories, tags);
		    tags1.setOnTagCheckListener(this);
		    tags1.setOrientation(LinearLayout.VERTICAL);
		    tags1.setBackgroundColor(Color.parseColor("#ffffff"));
		    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    tags1.setPadding(ContextUtils.dip2px(10), 0, 0, 0);
		    tags1.setLayoutParams(params);
		    tags1.setMinimumHeight(ContextUtils.dip2px(70));
		    tags1.setBackgroundResource(ResourcesUtils.drawable("bg_tag_cb_group"));
		    customLayout.addView(tags1);
		    if (i == 1) {
			llAdd.addView(customLayout, 0);
		    } else {
			llAdd.addView(customLayout, llAdd.getChildCount() - 1);
		    }
		    // An empty list still builds and registers the row but hides it, so addCustomTag can
		    // show it once the first tag exists.
		    if (customCategories.size() == 0)
			customLayout.setVisibility(View.GONE);
		    tagCheckBoxGroups.add(tags1);
		    customTagsGroup = tags1;
		}
    }
    
    private void goToAddTag() {
    	if (canAddTag()) {
    	    Intent intent = new Intent(this, AddTagActivity.class);
    	    // 39 is the request code onActivityResult checks for the added tag.
    	    startActivityForResult(intent, 39);
    	} else {
    		ToastUtils.showCommonSafe(this, "最多选择十条标签");
    	}
        }
    
    private boolean canAddTag() {
		// Adding is allowed only while fewer than ten tags are selected: 9 passes and 10 shows the
		// toast.
		return getAllTag().size() < 10;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 39 && resultCode == RESULT_OK) {
			// addCustomTag ignores an empty or missing "tag".
			String tag = data.getStringExtra("tag");
			addCustomTag(tag);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    private void addCustomTag(String tag) {
	if (!TextUtils.isEmpty(tag)) {
	    // The row keeps what is ticked now, plus the new tag, checked once the group is refreshed.
	    List<String> ticked = customTagsGroup.getAllCheckedTags();
	    ticked.add(tag);
	    // valueOf throws NumberFormatException on a sector that is not a number, before anything
	    // is saved.
	    int sector = Integer.valueOf(AppRuntime.getShop().getSector());
	    // The tag is saved before the reload below, so the list that setTags receives includes it.
	    Categories.addCustomCategory(AppRuntime.getUser().getAccount().getId(), tag, sector, this);
	    // The row may have been hidden while the list was empty.
	    customLayout.setVisibility(View.VISIBLE);
	    customTagsGroup.setTags(Categories.getCustomCategories(AppRuntime.getUser().getAccount().getId(), this));
	    customTagsGroup.setNowTags(ticked);
	    customTagsGroup.notifyDataSetChange();
	    customTagsGroup.requestLayout();
	}
    }
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourcesUtils.id("ll_add_tag")) {
            goToAddTag();
		} else if (id == ResourcesUtils.id("actionBarTvFinish")) {
    		// This local list shadows the tags field and holds the current selection from every
    		// group.
    		ArrayList<String> tags = getAllTag();
    		// With minTagCount 2 and one tag checked, the toast shows and the screen stays open;
    		// two or more tags finish it.
    		if (tags.size() < minTagCount) {
    			ToastUtils.showCommonSafe(this, "你至少选择" + minTagCount + "个标签");
    		} else {
    			Intent result = new Intent();
    			// ArrayList is Serializable, which matches how initData reads "tag" back.
    			result.putExtra("tag", tags);
    			setResult(RESULT_OK, result);
    			finish();
    		}
    	}
	}

	@Override
	public boolean canTagCheck() {		
		// Returns true while the current total is ten or fewer, so 10 checked still gives true,
		// while 11 shows the toast and gives false. canAddTag, by contrast, stops at fewer than
		// ten.
		if (getAllTag().size() <= 10) {
			return true;
		}
		ToastUtils.showCommonSafe(this, "最多选择十条标签");
		return false;
	}
	
	/**
	 * The overloads all funnel into the four-argument form. A null tag list becomes an empty
	 * selection in initData, and a missing count defaults to 0.
	 */
	public static void startActivityForResult(Activity context, int minTagCount) {
		startActivityForResult(context, null, minTagCount);
	}
	public static void startActivityForResult(Activity context) {
		startActivityForResult(context, null, 0);
	}
	
	public static void startActivityForResult(Activity context, ArrayList<String> tags) {
		startActivityForResult(context, tags, 0);
	}
	
	public static void startActivityForResult(Activity context, ArrayList<String> tags, int minTagCount) {
		Intent i = new Intent(context, SelectCategoryActivity.class);
		// The keys "tag" and "min_tag_count" must match the ones initData reads.
		i.putExtra("tag", tags);
		i.putExtra("min_tag_count", minTagCount);
		context.startActivityForResult(i, REQUEST_SELECT_CATEGORY);
	}
	
}
