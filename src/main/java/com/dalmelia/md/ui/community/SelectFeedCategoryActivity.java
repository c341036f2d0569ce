/*
 * Extends the category picker with one extra row of community tags, placed above the rows the
 * parent class builds. The row is built in code: a fixed-width label column on the left and a
 * vertical tag check group on the right. The group is pre-checked from the "tag" extra and added
 * to the inherited tagCheckBoxGroups list, with this activity as its check listener, so its
 * selections are handled alongside the parent's own groups. startActivityForResult is the entry
 * point that supplies the extras.
 */
package com.dalmelia.md.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmelia.md.ui.category.SelectCategoryActivity;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.viewlib.radiobutton.TagCheckBoxGroup;

import java.util.ArrayList;
import java.util.List;

public class SelectFeedCategoryActivity extends SelectCategoryActivity {

    @Override
    protected void initCategory(ViewGroup categoryContainer) {
        // The parent builds its rows first; this row is then inserted at index 0 so it appears on
        // top.
        super.initCategory(categoryContainer);
        initFeedCategory(categoryContainer);
    }

    void initFeedCategory(ViewGroup categoryContainer) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setBackgroundResource(ResourcesUtils.drawable("bg_tag_group"));
        // Leaves a 10dp gap below this row, separating it from the next group.
        params.setMargins(0, 0, 0, ContextUtils.dip2px(10));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(params);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        // The label column is 60dp wide and fills the row's height, so its background runs the
        // full height of the tag list beside it.
        relativeLayout.setLayoutParams(
                new LinearLayout.LayoutParams(ContextUtils.dip2px(60), ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundResource(ResourcesUtils.drawable("bg_tag_social"));
        // 设置小标题布局容器
        TextView textView = new TextView(this);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setId(ResourcesUtils.id("withText"));
        textView.setEms(2);
        textView.setText("圈子");

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(ResourcesUtils.drawable("bg_angle"));
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the image to the right edge of the label container and centres it there.
        imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageViewLayoutParams);

        RelativeLayout textAndImage = new RelativeLayout(this);
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label and image are offset 8dp from the left and 13dp from the top of the column.
        textViewLayoutParams.setMargins(ContextUtils.dip2px(8), ContextUtils.dip2px(13), 0, 0);
        textAndImage.setLayoutParams(textViewLayoutParams);
        textAndImage.addView(textView);
        textAndImage.addView(imageView);
        relativeLayout.addView(textAndImage);
        layout.addView(relativeLayout);

        // 动态生成圈子标签
        List<String> tagList = new ArrayList<>();
        tagList.add("作品");
        tagList.add("工作");
        tagList.add("招聘");
        tagList.add("生活");
        tagList.add("花絮");
        tagList.add("吐槽");

        if (tagList != null) {
            // Checked from the "tag" extra, as the parent's groups are.
            TagCheckBoxGroup tagRadioGroup = new TagCheckBoxGroup(this, tagList, (ArrayList<String>) getIntent().getSerializableExtra("tag"));
            tagRadioGroup.setOnTagCheckListener(this);
            tagRadioGroup.setOrientation(LinearLayout.VERTICAL);
            tagRadioGroup.setBackgroundColor(Color.parseColor("#ffffff"));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagRadioGroup.setPadding(ContextUtils.dip2px(10), 0, 0, 0);
            tagRadioGroup.setLayoutParams(params1);
            tagRadioGroup.setBackgroundResource(ResourcesUtils.drawable("bg_tag_cb_group"));
            layout.addView(tagRadioGroup);
            categoryContainer.addView(layout, 0);
            tagCheckBoxGroups.add(tagRadioGroup);
        }
    }

    /**
     * Opens the picker with request code 1, passing the pre-selected tags as "tag" and the minimum
     * count as "min_tag_count"; the result arrives in the caller's onActivityResult.
     */
    public static void startActivityForResult(Activity context,
                                              ArrayList<String> tags, int minCount) {
        Intent i = new Intent(context, SelectFeedCategoryActivity.class);
        i.putExtra("tag", tags);
        i.putExtra("min_tag_count", minCount);
        context.startActivityForResult(i, 1);
    }
}
