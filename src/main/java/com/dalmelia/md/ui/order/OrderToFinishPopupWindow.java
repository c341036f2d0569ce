/*
 * A focusable popup menu of three entries that routes each tap to a listener, passing the popup
 * itself so the caller can dismiss it. The constructor inflates popup_order_to_finish and makes
 * this the click handler of all three text views; onClick maps the tapped id to onEditClick,
 * onFinishClick or onCancelClick.
 */
package com.dalmelia.md.ui.order;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalmelia.utils.ResourcesUtils;

/**
 * Menu for a confirmed order: edit, finish, cancel.
 */
public class OrderToFinishPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Null until set; taps before then do nothing.
     */
    private OnPopupItemClickListener onPopupItemClickListener;

    public OrderToFinishPopupWindow(Context context) {
        super(View.inflate(context, ResourcesUtils.layout("popup_order_to_finish"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(ResourcesUtils.id("tvEdit")).setOnClickListener(this);
        getContentView().findViewById(ResourcesUtils.id("tvFinish")).setOnClickListener(this);
        getContentView().findViewById(ResourcesUtils.id("tvCancel")).setOnClickListener(this);
        // A background lets a touch outside dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        setOutsideTouchable(true);
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener onPopupItemClickListener) {
        this.onPopupItemClickListener = onPopupItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onPopupItemClickListener == null) return;
        int id = v.getId();
        if (id == ResourcesUtils.id("tvEdit")) {
            // The popup stays open here; the listener decides whether to dismiss it.
            onPopupItemClickListener.onEditClick(this);
        } else if (id == ResourcesUtils.id("tvFinish")) {
            onPopupItemClickListener.onFinishClick(this);
        } else if (id == ResourcesUtils.id("tvCancel")) {
            onPopupItemClickListener.onCancelClick(this);
        }
    }

    public interface OnPopupItemClickListener {
        void onEditClick(OrderToFinishPopupWindow popupWindow);

        void onFinishClick(OrderToFinishPopupWindow popupWindow);

        void onCancelClick(OrderToFinishPopupWindow popupWindow);
    }
}
