/*
 * Shows an invite prompt with an invite button, an ignore checkbox and an outside area. Tapping
 * invite passes the checkbox's current state to the optional listener and then dismisses the
 * dialog. Tapping the outside area only dismisses it, without calling the listener.
 */
package com.dalmelia.md.base.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.dalmelia.utils.ResourcesUtils;

public class WxInviteTipsDialog extends Dialog implements View.OnClickListener {

    private View llOutside;
    private View btnInvite;
    private CheckBox cbIgnore;

    private OnInviteClickListener onInviteClickListener;

    public WxInviteTipsDialog(Context context) {
        super(context, ResourcesUtils.style("FreedomDialog"));

        final View dialogView = View.inflate(context, ResourcesUtils.layout("dialog_order_invite"), null);
        // The views are found by name through ResourcesUtils, and llOutside is a view in the
        // inflated layout.
        llOutside = dialogView.findViewById(ResourcesUtils.id("llOutside"));
        btnInvite = dialogView.findViewById(ResourcesUtils.id("btnInvite"));
        cbIgnore = (CheckBox) dialogView.findViewById(ResourcesUtils.id("cbIgnore"));

        btnInvite.setOnClickListener(this);
        getWindow().setContentView(dialogView);
        // Runs the override below, which wires llOutside to onClick before the platform flag is
        // set.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (cancel) {
            llOutside.setOnClickListener(this);
        }
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (ResourcesUtils.id("btnInvite") == i) {
            // The checkbox is read at the moment of the tap, so the listener gets its current
            // state.
            if (onInviteClickListener != null) {
                onInviteClickListener.onInviteClick(cbIgnore.isChecked());
            }
            // Dismisses the dialog whether or not a listener is set.
            dismiss();
        } else if (ResourcesUtils.id("llOutside") == i) {
            if (isShowing()) {
                dismiss();
            }
        }
    }


    public interface OnInviteClickListener {
        public void onInviteClick(boolean ignore);
    }

    public OnInviteClickListener getOnInviteClickListener() {
        return onInviteClickListener;
    }

    public void setOnInviteClickListener(OnInviteClickListener onInviteClickListener) {
        this.onInviteClickListener = onInviteClickListener;
    }


}
