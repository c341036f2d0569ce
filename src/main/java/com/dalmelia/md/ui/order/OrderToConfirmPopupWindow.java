/*
 * A focusable popup menu of three entries that routes each tap to a listener, passing the popup
 * itself so the caller can dismiss it. The constructor inflates popup_order_to_confirm and makes
 * this the click handler of all three text views; onClick maps the tapped id to onEditClick,
 * onConfirmClick or onRefuseClick.
 */
package com.dalmelia.md.ui.order;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalmelia.utils.ResourcesUtils;

/**
 * Menu for an order waiting for confirmation: edit, confirm, refuse.
 */
public class OrderToConfirmPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Null until set; taps before then do nothing.
     */
    private OnPopupItemClickListener onPopupItemClickListener;

    public OrderToConfirmPopupWindow(Context context) {
        super(View.inflate(context, ResourcesUtils.layout("popup_order_to_confirm"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(ResourcesUtils.id("tvEdit")).setOnClickListener(this);
        getContentView().findViewById(ResourcesUtils.id("tvConfirm")).setOnClickListener(this);
        getContentView().findViewById(ResourcesUtils.id("tvRefuse")).setOnClickListener(this);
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
        } else if (id == ResourcesUtils.id("tvConfirm")) {
            onPopupItemClickListener.onConfirmClick(this);
        } else if (id == ResourcesUtils.id("tvRefuse")) {
            onPopupItemClickListener.onRefuseClick(this);
        }
    }

    public interface OnPopupItemClickListener {
        void onEditClick(OrderToConfirmPopupWindow popupWindow);

        void onConfirmClick(OrderToConfirmPopupWindow popupWindow);

        void onRefuseClick(OrderToConfirmPopupWindow popupWindow);
    }
}
