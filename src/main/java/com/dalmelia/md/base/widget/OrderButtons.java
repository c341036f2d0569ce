/*
 * Acts as a horizontally scrolling bar whose single child, the two-button layout, is measured at
 * one and a half times the bar's width. This lets the child slide by one third of its own width.
 * When scrolling goes idle, the bar snaps to whichever stop is nearer: the start or that one-third
 * offset. Taps on the two images are reported to the OnItemClickListener as index 0 or 1.
 */
package com.dalmelia.md.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmelia.utils.ResourcesUtils;

public class OrderButtons extends WmHorizontalScrollView implements WmHorizontalScrollView.OnScrollStatusChangeListener, View.OnClickListener{
    private View btnView;

    /**
     * Width given to the child in onMeasure; one third of it is the snap offset used in
     * onScrollStatusChange.
     */
    private int contentWidth;
    private ImageView ivCreateOrder;
    private ImageView ivWxInvite;

    public OrderButtons(Context context) {
        super(context);
        this.initView(context);
    }

    public OrderButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public OrderButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void initView(Context context) {
        // The inflated layout becomes the only child, and onMeasure resizes it.
        btnView = View.inflate(context, ResourcesUtils.layout(context,"view_order_btn"), null);
        ivCreateOrder = (ImageView)btnView.findViewById(ResourcesUtils.id("ivCreateOrder"));
        ivWxInvite = (ImageView)btnView.findViewById(ResourcesUtils.id("ivWxInvite"));

        ivCreateOrder.setOnClickListener(this);
        ivWxInvite.setOnClickListener(this);

        this.addView(btnView);
        this.setOnScrollStatusChangeListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(this.getChildCount() > 0) {
            View thisChild = this.getChildAt(0);
            int height = this.getMeasuredHeight();
            // The cast requires the child's params to be FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thisChild.getLayoutParams();
            contentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int width = MeasureSpec.getMode(widthMeasureSpec);
            // Uses integer math: a 600px bar gives 600/2*3 = 900, and a 601px bar also gives 900.
            contentWidth = contentWidth/2*3;
            // Keeps the parent's width mode and enlarges only the size. getChildMeasureSpec then
            // applies the child's own width, so MATCH_PARENT under an EXACTLY spec yields exactly
            // contentWidth. The height is forced to the bar's measured height.
            int wMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, width);
            wMeasureSpec = getChildMeasureSpec(wMeasureSpec, 0, layoutParams.width);
            int hMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
            thisChild.measure(wMeasureSpec,hMeasureSpec);
        }
    }

    @Override
    public void onScrollStatusChange(WmHorizontalScrollView.ScrollType scrollType, int scrollX) {
        switch (scrollType){
            case IDLE:
                // Snaps to the nearer stop. With contentWidth 900 the stops are 0 and 300 and the
                // midpoint is 150, so a rest at 140 goes back to 0 and a rest at 200 goes on to
                // 300. Only IDLE triggers a snap, and the position comes from getScrollX.
                if(this.getScrollX() < contentWidth/3/2) {
                    this.smoothScrollTo(0, this.getScrollY());
                } else {
                    this.smoothScrollTo(contentWidth/3, this.getScrollY());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Click ids are compared with resource ids looked up by name; when no listener is set,
        // taps are dropped.
        if(id == ResourcesUtils.id("ivCreateOrder")) {
            if(getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(0);
            }
        } else if(id == ResourcesUtils.id("ivWxInvite")) {
            if(getOnItemClickListener() != null){
                getOnItemClickListener().onItemClick(1);
            }
        }
    }





    public interface OnItemClickListener{
        public void onItemClick(int index);
    }

    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
