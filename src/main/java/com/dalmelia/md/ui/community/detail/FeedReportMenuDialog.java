/*
 * Shows a list dialog of four report reasons for a feed and, when one is tapped, sends a report
 * request for that feed carrying the reason code, then toasts on success. The constructor builds
 * the dialog with this object as its item listener, so show and dismiss only forward to the built
 * dialog.
 */
package com.dalmelia.md.ui.community.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalmelia.http.AbsRequest;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.mzg.core.http.FeedReportRequest;
import com.dalmelia.mzg.core.model.Feed;

import java.util.List;

public class FeedReportMenuDialog implements DialogInterface.OnClickListener
{
    private Context context;
    private AlertDialog alertDialog;

    /**
     * The order of these items is the reason code order: the tapped index plus one is what gets
     * sent.
     */
    String[] items = new String[]{"淫秽",
            "虚假信息",
            "垃圾广告",
            "其他"};

    private Feed data;

    public FeedReportMenuDialog(Context context, Feed data)
    {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        alertDialog = builder.setItems(items, this).create();
        this.data = data;
    }

    public void show()
    {
        alertDialog.show();
    }

    public void dismiss()
    {
        alertDialog.dismiss();
    }


    /**
     * which is the zero-based item index, so tapping the first item sends reason 1 and the fourth
     * sends 4; only the success callback is handled here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        /*

        1：淫秽
        2：虚假信息
        3：垃圾广告
        4：其他

         */
        new FeedReportRequest(context).setFeedId(data.getId()).setReason(which + 1).execute(new AbsRequest.Callback<List<Feed>>()
        {
            @Override
            public void onSuccess(int statusCode, List<Feed> feeds)
            {
                ToastUtils.showCommonSafe(context,"举报成功，等待处理！");
            }
        });
    }
}
