/*
 * Builds a custom action bar from the view_actionbar layout and exposes it through the ActionBar
 * inner proxy, which forwards to private methods of this helper. getView must run first, because
 * it inflates the layout and resolves every child view that the other methods use. Title, subtitle
 * and back-button changes all end in changeActionBarTitle, which redraws both labels from the
 * stored fields. Clicks on the back button go to the registered IActionBarOwner; clicks on right
 * buttons go to rightBtnClickListener.
 */
package com.dalmelia.md.base.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

public class ActionBarHelper implements View.OnClickListener {

    private TextView titleLabel;
    private LinearLayout backBtn;
    private LinearLayout container;
    private ViewGroup actionBar;
    private TextView actionBarTvFinish;
    private TextView leftTitleLabel;
    private ImageView actionBarBackBtnIcon;
    private LinearLayout rightBtnContainer;
    private RightBtnInfo[] rightBtnInfos;
    private Context context;
    private String[] menuItems;
    private CharSequence title = "", subTitle;
    public static final String DARK = "dark";
    public static final String LIGHT = "light";
    /**
     * A color resource id looked up once when the class loads. It is later resolved to an actual
     * color with ContextUtils.getColor.
     */
    public static final int DARK_VALUE = ResourcesUtils.color("text_body_deep_color");
    /**
     * A value above zero takes priority over the text title in changeActionBarTitle.
     */
    private int titleResId = 0;

    private View.OnClickListener rightBtnClickListener;
    private int titleColorId;
    private IActionBarOwner owner;
    private ObjectAnimator animator;
    private ActionBar actionBarProxy;

    public interface IActionBarOwner {
        public void backClick(View view);
    }

    /**
     * Keeps the context for creating right-button views later. It hides the back button until
     * needBack shows it, and it registers this helper as the back button's click handler.
     */
    public ViewGroup getView(Context context) {
        this.context = context;
        ViewGroup v = (ViewGroup) View
                .inflate(context, ResourcesUtils.layout("view_actionbar"), null);
        actionBar = (ViewGroup) v.findViewById(ResourcesUtils
                .id("actionBar"));

        container = (LinearLayout) actionBar.findViewById(ResourcesUtils.id("actionBarContainer"));
        titleLabel = (TextView) actionBar.findViewById(ResourcesUtils.id("actionBarTitleLabel"));
        actionBarTvFinish = (TextView) actionBar.findViewById(ResourcesUtils.id("actionBarTvFinish"));
        leftTitleLabel = (TextView) actionBar.findViewById(ResourcesUtils.id("actionBarLeftTitleLabel"));
        backBtn = (LinearLayout) actionBar.findViewById(ResourcesUtils.id("actionBarBackBtn"));
        rightBtnContainer = (LinearLayout) actionBar.findViewById(ResourcesUtils.id("rightBtnContainer"));
        actionBarBackBtnIcon = (ImageView) actionBar.findViewById(ResourcesUtils.id("actionBarBackBtnIcon"));
        backBtn.setVisibility(View.GONE);
        backBtn.setOnClickListener(this);
        return v;
    }

    private void hideNow() {
        actionBar.setVisibility(View.GONE);
    }

    private void showNow() {
        actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * The animator is built on the first call from the bar's height at that moment, then reused.
     * If the bar is 56px tall, every later hide slides it to -56px even if its height changes. A
     * start request is ignored while the animation runs.
     */
    private void hide() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(actionBar, "translationY", -actionBar.getHeight());
            animator.setDuration(300);
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    private void show() {
        actionBar.setVisibility(View.VISIBLE);
    }

    private void setActionBarBackground(int backgroundId) {
        actionBar.setBackgroundResource(backgroundId);
    }


    /**
     * Non-static, so every method acts on the views and state of the enclosing helper.
     * getActionBar hands out a single lazily created instance.
     */
    public class ActionBar {

        public void hide() {
            ActionBarHelper.this.hide();
        }

        public void show() {
            ActionBarHelper.this.show();
        }

        public void showNow() {
            ActionBarHelper.this.showNow();
        }

        public void hideNow() {
            ActionBarHelper.this.hideNow();
        }

        public void setBackgroundResid(int res) {
            ActionBarHelper.this.setActionBarBackground(res);
        }

        public void setTitleColor(int colorId) {
            titleLabel.setTextColor(ContextUtils.getColor(colorId));
        }

        public void setActionBarLayout(Context context, int layoutId) {
            ActionBarHelper.this.setActionBarLayout(context, layoutId);
        }

        public void setActionBarLayout(View view) {
            ActionBarHelper.this.setActionBarLayout(view);
        }

        public View findViewById(int id) {
            return actionBar.findViewById(id);
        }

        public void needBack() {
            this.needBack(true);
        }

        public void needBack(int backBtnIcon) {
            ActionBarHelper.this.needBack(backBtnIcon);
        }

        public void needBack(boolean need) {
            ActionBarHelper.this.needBack(need, 0);
        }

        /**
         * Only the "dark" value tints the icon. Any other value leaves its color as it is, and the
         * back button is shown in both cases.
         */
        public void setBackBtnColor(String tintType) {
            if (!TextUtils.isEmpty(tintType) && DARK.equals(tintType)) {
                ImageView backIcon = (ImageView) backBtn.findViewById(ResourcesUtils.id("actionBarBackBtnIcon"));
                backIcon.setColorFilter(ContextUtils.getColor(DARK_VALUE));
            }
            this.needBack();
        }

        public void setTitle(CharSequence title) {
            this.setTitle(title, 0);
        }

        public void setTitle(CharSequence title, int colorId) {
            ActionBarHelper.this.setTitle(title, colorId);
        }

        public void setSubTitle(CharSequence subTitle) {
            ActionBarHelper.this.setSubTitle(subTitle);
        }

        public void setTitle(int id) {

        }

        public void setTitle(int id, int colorId) {
            ActionBarHelper.this.setTitle(id, colorId);
        }


        public void needCompleteButton(View.OnClickListener l) {
            this.needCompleteButton(null, l);
        }

        public void needCompleteButton(String completeBtnText, View.OnClickListener l) {
            ActionBarHelper.this.needCompleteButton(completeBtnText, l);
        }

        public void setRightBtn(RightBtnInfo[] rightBtnInfos) {
            ActionBarHelper.this.setRightBtnResId(rightBtnInfos);
        }

        public void setOnRightBtnClick(View.OnClickListener l) {
            ActionBarHelper.this.setOnRightBtnClick(l);
        }

        public ImageView getActionBarBackBtnIcon() {
            return ActionBarHelper.this.actionBarBackBtnIcon;
        }
    }

    public ActionBar getActionBar() {
        if (actionBarProxy == null) {
            actionBarProxy = new ActionBar();
        }
        return actionBarProxy;
    }

    private void setActionBarLayout(View view) {
        container.removeAllViews();
        // The new view fills the container, and removeAllViews first drops any layout set before.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        view.setLayoutParams(params);
        container.addView(view);
    }

    public static class RightBtnInfo {
        public String text;
        public int imageResId;
        /**
         * Opaque white by default. It is used only for text buttons whose theme is not "dark".
         */
        public int textColor = 0xffffffff;
        public int id;
        public String theme;
        public int tint;
    }

    /**
     * Rebuilds the right-hand buttons from rightBtnInfos in array order, so calling it again never
     * duplicates them. An entry with empty text becomes a 48dp-wide ImageView that shows
     * imageResId, centered. Any other entry becomes a TextView of the same width. Each button gets
     * info.id and this helper as its click handler, so onClick forwards it to
     * rightBtnClickListener. A null array just leaves the container empty.
     */
    private void initRightBtn() {
        rightBtnContainer.removeAllViews();
        if (rightBtnInfos != null) {
            for (RightBtnInfo info : rightBtnInfos) {
                if (TextUtils.isEmpty(info.text)) {
                    ImageView iv = new ImageView(context);
                    iv.setId(info.id);
                    if (!TextUtils.isEmpty(info.theme) && DARK.equals(info.theme)) {
                        iv.setColorFilter(ContextUtils.getColor(DARK_VALUE));
                    }
                    iv.setImageDrawable(context.getResources().getDrawable(
                            info.imageResId));
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                    iv.setLayoutParams(new LinearLayout.LayoutParams(ContextUtils
                            .dip2px(48), LinearLayout.LayoutParams.MATCH_PARENT));
                    iv.setOnClickListener(this);
                    rightBtnContainer.addView(iv);
                } else {
                    TextView iv = new TextView(context);
                    iv.setText(info.text);
                    iv.setGravity(Gravity.CENTER);
                    if (!TextUtils.isEmpty(info.theme) && DARK.equals(info.theme)) {
                        iv.setTextColor(ContextUtils.getColor(DARK_VALUE));
                    } else {
                        iv.setTextColor(info.textColor);
                    }
                    iv.setLayoutParams(new LinearLayout.LayoutParams(ContextUtils
                            .dip2px(48), LinearLayout.LayoutParams.MATCH_PARENT));
                    iv.setId(info.id);
                    iv.setOnClickListener(this);
                    rightBtnContainer.addView(iv);
                }
            }
        }
    }


    private void setActionBarLayout(Context context, int resId) {
        View view = View.inflate(context, resId, null);
        setActionBarLayout(view);
    }

    private void needBack(boolean need, int backBtnIcon) {
        backBtn.setVisibility(need ? View.VISIBLE : View.GONE);
        // A zero or negative icon id keeps the icon already set.
        if (need && backBtnIcon > 0) {
            actionBarBackBtnIcon.setImageResource(backBtnIcon);
        }
        changeActionBarTitle();
    }

    /**
     * Chooses the main title source in order: resource id, then non-empty text, otherwise the
     * label is hidden. The color id is applied only in the text branch and only when it is above
     * zero. For example, setTitle("Orders", 0) clears titleResId, so the label shows "Orders" and
     * keeps its current color. The subtitle goes into the left label, which is hidden when the
     * subtitle is empty.
     */
    private void changeActionBarTitle() {
        if (titleResId > 0) {
            titleLabel.setVisibility(View.VISIBLE);
            titleLabel.setText(titleResId);
        } else if (!TextUtils.isEmpty(title)) {
            titleLabel.setVisibility(View.VISIBLE);
            titleLabel.setText(title);
            if (titleColorId > 0) {
                titleLabel.setTextColor(ContextUtils.getColor(titleColorId));
            }
        } else {
            titleLabel.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(subTitle)) {
            leftTitleLabel.setVisibility(View.GONE);
        } else {
            leftTitleLabel.setVisibility(View.VISIBLE);
            leftTitleLabel.setText(subTitle);
        }
    }

    private void needBack(int backResId) {
        this.needBack(true, backResId);
    }

    private void needCompleteButton(String buttonText, View.OnClickListener listener) {
        actionBarTvFinish.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(buttonText)) {
            // With an empty or null text, the button shows a fixed default label.
            buttonText = "保存";
        }
        actionBarTvFinish.setText(buttonText);
        actionBarTvFinish.setOnClickListener(listener);
    }

    private void setRightBtnResId(RightBtnInfo[] btns) {
        this.rightBtnInfos = btns;
        initRightBtn();
    }

    private void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        changeActionBarTitle();
    }

    /**
     * Stores the id and color without redrawing, so they appear at the next changeActionBarTitle,
     * for example from needBack or setSubTitle.
     */
    private void setTitle(int resId, int colorId) {
        this.titleResId = resId;
        this.titleColorId = colorId;
    }

    @Override
    public void onClick(View v) {
        // Matches by id, so every view other than the back button, including any right button,
        // goes to the right-button listener.
        if (v.getId() == ResourcesUtils.id("actionBarBackBtn")) {
            if (owner != null) {
                owner.backClick(v);
            }
        } else {
            if (rightBtnClickListener != null) {
                rightBtnClickListener.onClick(v);
            }
        }

    }

    public void register(IActionBarOwner listener) {
        this.owner = listener;
    }


    void setOnRightBtnClick(View.OnClickListener l) {
        rightBtnClickListener = l;
    }

    public void setTitle(CharSequence title, int colorId) {
        this.titleColorId = colorId;
        // Clears the resource id, which would otherwise hide this text because it takes priority.
        this.titleResId = 0;
        this.title = title;
        changeActionBarTitle();
    }


}
