/*
 * Wraps its own children in a content layer and stacks a status layer with a centred tip label on
 * top of it. Only one of the two layers is visible at a time, chosen by the current load status.
 * After init has moved the existing children, excuteSafe posts a run that shows the loading state
 * and then calls the LoadTask, or load if no task is set. The task records a result with
 * setLoadedStatus and then calls completeLoading, which posts checkStatus to show either the
 * content or the tip. Tapping the tip starts another run unless a load is in progress.
 */
package com.dalmelia.md.base.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingViewWrap extends FrameLayout implements View.OnClickListener{

    /**
     * Starts as null; checkStatus reads its tips and switches on it, so a status must be set
     * before checkStatus runs.
     */
    private LoadedStatus currentStatus;
    /**
     * True only while the loading status is shown; onClick uses it to ignore taps during a load.
     */
    private boolean isLoading = false;
    private LoadTask loadTask;
    private FrameLayout contentContainer;
    private FrameLayout statusContainer;
    private TextView statusTipsLabel;

    public LoadingViewWrap(Context context) {
        super(context);
    }

    public LoadingViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingViewWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface LoadTask{
        public void load(LoadingViewWrap view);
    }

    public enum LoadedStatus{
        succ(""),
        failed("失败"),
        netError("网络异常"),
        empty("没有数据"),
        loading("加载中");

        LoadedStatus(String tips) {
            this.tips = tips;
        }
        public String tips;
    }
    /**
     * Created in init with the no-argument Handler constructor, so it posts to the looper of the
     * thread that called init; every post here needs init to have run first.
     */
    private Handler mainHandler;



    /**
     * Takes child 0 on each pass because removeView shifts the remaining children down, so three
     * children move across in their original order. Both containers fill this view with
     * MATCH_PARENT params, and the status layer is added last so it sits on top.
     */
    public void init() {
        mainHandler = new Handler();
        int childCount = getChildCount();

        contentContainer = new FrameLayout(getContext());

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(0);
            removeView(child);
            contentContainer.addView(child);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // super.addView is used because the overridden addView would put the containers inside
        // contentContainer.
        super.addView(contentContainer, layoutParams);

        statusTipsLabel = new TextView(getContext());
        // The tip label is the retry target: its clicks reach onClick.
        statusTipsLabel.setOnClickListener(this);
        statusTipsLabel.setGravity(Gravity.CENTER);
        statusTipsLabel.setClickable(true);

        statusContainer = new FrameLayout(getContext());
        statusContainer.addView(statusTipsLabel);


        super.addView(statusContainer, layoutParams);

    }

    @Override
    public void addView(View child) {
        contentContainer.addView(child);
    }

    /**
     * Fallback that excuteSafe calls when no LoadTask is set; it does nothing here, so a subclass
     * can override it to do the load.
     */
    public void load(LoadingViewWrap loadingViewWrap) {
    }

    /**
     * Only stores the task; nothing runs until excuteSafe.
     */
    public void load(LoadTask task) {
        this.loadTask = task;
    }

    /**
     * The loading state is shown before the task is called. The task must later set a status and
     * call completeLoading, or the view stays in the loading state.
     */
    public void excuteSafe() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setLoadedStatus(LoadedStatus.loading);
                checkStatus();
                if(loadTask != null) {
                    loadTask.load(LoadingViewWrap.this);
                } else {
                    load(LoadingViewWrap.this);
                }
            }
        });
    }

    /**
     * Only records the status; the views change when checkStatus runs.
     */
    public void setLoadedStatus(LoadedStatus status) {
        if(currentStatus != status) {
            currentStatus = status;
        }
    }

    /**
     * Shows whatever status was set last; for example setLoadedStatus(empty) followed by
     * completeLoading shows the empty tip.
     */
    public void completeLoading() {
        checkStatusSafe();
    }

    public void checkStatusSafe() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                checkStatus();
            }
        });
    }

    public void checkStatus() {
        statusTipsLabel.setText(currentStatus.tips);
        // succ shows the content and hides the tip; loading and the three error statuses hide the
        // content and show the tip text.
        switch (currentStatus) {
            case succ:
                isLoading = false;
                contentContainer.setVisibility(VISIBLE);
                statusContainer.setVisibility(GONE);
                break;
            case loading:
                isLoading = true;
                statusContainer.setVisibility(VISIBLE);
                contentContainer.setVisibility(GONE);

                break;
            case failed:
            case netError:
            case empty:
                isLoading = false;
                statusContainer.setVisibility(VISIBLE);
                contentContainer.setVisibility(GONE);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(!isLoading) {
            excuteSafe();
        }
    }

}
