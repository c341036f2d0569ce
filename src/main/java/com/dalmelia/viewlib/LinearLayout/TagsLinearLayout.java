/*
 * Draws a single horizontal row of pill-shaped text chips, built entirely in code. Sizes are given
 * in dp and multiplied by the screen density. Each call to addTags discards the earlier chips, so
 * the row always shows exactly the last list passed in.
 */
package com.dalmelia.viewlib.LinearLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A horizontal row of tag chips; addTags shows the given tags in place of the ones shown before.
 */
public class TagsLinearLayout extends LinearLayout {

    private static final int TAG_COLOR = 0xFFFF6A80;

    public TagsLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TagsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTags(List<String> tags) {
        // Old chips are cleared before the null check, so passing null leaves the row empty.
        removeAllViews();
        if (tags == null) return;
        float density = getResources().getDisplayMetrics().density;
        for (String tag : tags) {
            TextView textView = new TextView(getContext());
            textView.setText(tag);
            textView.setTextColor(TAG_COLOR);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            // Padding, height, corner radius and margins are dp values converted by density. A
            // 10dp radius on a 20dp-high chip rounds the ends fully.
            textView.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            // The (int) cast truncates the 1dp stroke, so at density 2.75 it is 2px.
            background.setStroke((int) density, TAG_COLOR);
            background.setCornerRadius(10 * density);
            textView.setBackground(background);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (20 * density));
            params.gravity = Gravity.CENTER_VERTICAL;
            // A 5dp margin on each side leaves 10dp between neighbouring chips.
            params.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
            addView(textView, params);
        }
    }
}
