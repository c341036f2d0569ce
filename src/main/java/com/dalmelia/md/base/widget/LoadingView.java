/*
 * Wraps its own children in two stacked full-size layers, a content layer and a status layer with
 * a centered tip label, and switches between them on model status changes. init must run once the
 * children exist: it moves them into the content layer and starts with the status layer showing.
 * onStatusChange always sets the tip text first. An optional listener can force the content layer
 * to show; otherwise the status value decides which layer is visible.
 */
package com.dalmelia.md.base.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmelia.mzg.core.old.base.model.ModelStatusDelegate;
import com.dalmelia.mzg.core.old.base.model.StatusViewModel;

public class LoadingView extends FrameLayout implements ModelStatusDelegate {
    private FrameLayout contentContainer;
    private FrameLayout statusContainer;
    private TextView statusTipsLabel;
    private Handler mainHandler;
    private boolean isInited = false;
    private OnStatusChangeListener onStatusChangeListener;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both layers are added through super.addView, because the overridden single-argument addView
     * would send them into the content layer.
     */
    public void init() {
        isInited = true;
        mainHandler = new Handler();
        int count = getChildCount();
        contentContainer = new FrameLayout(getContext());

        // each removal shifts the remaining children down, so always take the first one
        for (int i = 0; i < count; i++) {
            View child = getChildAt(0);
            removeView(child);
            contentContainer.addView(child);
        }
        LayoutParams params = new LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(contentContainer, params);
        statusTipsLabel = new TextView(getContext());
        statusTipsLabel.setGravity(Gravity.CENTER);
        // Clickable, so taps on the status layer are consumed by the label.
        statusTipsLabel.setClickable(true);
        statusContainer = new FrameLayout(getContext());
        statusContainer.addView(statusTipsLabel);
        statusContainer.setVisibility(VISIBLE);
        contentContainer.setVisibility(GONE);
        super.addView(statusContainer, params);
    }

    /**
     * Only this overload is redirected into the content layer, and it needs init to have created
     * that layer first.
     */
    @Override
    public void addView(View child) {
        contentContainer.addView(child);
    }

    @Override
    public void onStatusChange(StatusViewModel.Status status) {
        // Status updates depend on the views created by init, so a call before init fails at once.
        if (!isInited) {
            throw new NullPointerException("need invite init()");
        }
        statusTipsLabel.setText(status.tips);
        // A listener that returns true makes the content layer visible whatever the status is. A
        // false return, or no listener, falls through to the switch.
        if (getOnStatusChangeListener() != null && getOnStatusChangeListener().onStatusChange(status)) {
            contentContainer.setVisibility(VISIBLE);
            statusContainer.setVisibility(GONE);
        } else {

            switch (status) {
                case loading:
                    statusContainer.setVisibility(VISIBLE);
                    contentContainer.setVisibility(GONE);
                    break;
                case succ:
                    contentContainer.setVisibility(VISIBLE);
                    statusContainer.setVisibility(GONE);
                    break;
                case failed:
                case empty:
                    statusContainer.setVisibility(VISIBLE);
                    contentContainer.setVisibility(GONE);
                    break;
                // Unlike failed and empty, a network error leaves the content layer visible and
                // hides the status layer.
                case netError:
                    contentContainer.setVisibility(VISIBLE);
                    statusContainer.setVisibility(GONE);
                    break;
            }
        }

    }

    public interface OnStatusChangeListener {
        public boolean onStatusChange(StatusViewModel.Status status);
    }

    public OnStatusChangeListener getOnStatusChangeListener() {
        return onStatusChangeListener;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }
}
