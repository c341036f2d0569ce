/*
 * Binds one notice row. The three views found by name at creation are read back by index 0, 1 and
 * 2 in onSetupData. That method shows the notice text, its creation time and a marker that depends
 * on whether the notice was opened.
 */
package com.dalmelia.md.ui.msg;

import android.content.Context;
import android.view.View;

import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.old.model.dao.Notice;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.utils.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeViewHolder extends BaseViewHolder<Notice> {

    private ViewHolderHelper viewHolderHelper;
    private SimpleDateFormat messageReceiveTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public View onCreateView(Context context) {
        View view = View.inflate(context, ResourcesUtils.layout("item_list_notice"), null);
        viewHolderHelper = ViewHolderHelper.create(view, new String[]{
                "tv_title",
                "tv_time",
                "iv_open"
        });
        return view;
    }

    @Override
    public void onSetupData(int position, Notice itemData) {
        Notice msg = itemData;

        viewHolderHelper.getTextView(0).setText(msg.getContent());
        // The created time is taken as epoch milliseconds and shown as year-month-day hour:minute.
        viewHolderHelper.getTextView(1).setText(messageReceiveTime.format(new Date(msg.getCreatedTime())));
        // An opened notice hides the marker with INVISIBLE, so the row keeps the marker's space
        // either way.
        viewHolderHelper.getView(2).setVisibility(msg.isOpen() ? View.INVISIBLE : View.VISIBLE);
    }
}
