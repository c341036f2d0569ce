/*
 * Shows notices in a plain list. When the view is created it clears the "notice" tips badge,
 * fetches notices with ListNoticeRequest and appends them to the adapter. Tapping a notice marks
 * it opened, saves it through the ORMLite Notice dao and, if it has a URL, opens that URL in
 * WebViewActivity.
 */
package com.dalmelia.md.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.base.BaseFragment;
import com.dalmelia.http.AbsRequest;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.http.ListNoticeRequest;
import com.dalmelia.mzg.core.old.model.dao.Notice;
import com.dalmelia.mzg.core.policy.tips.TipsManager;
import com.dalmelia.mzg.core.ui.activity.BaseSimpleAdapter;
import com.dalmelia.utils.ResourcesUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 通知
 */
public class ListNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listview;
    private BaseSimpleAdapter adapter;
    private Dao<Notice, ?> messageDao;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        View view = View.inflate(context, ResourcesUtils.layout(context,"fragment_listview"),null);
        listview = (ListView) view.findViewById(ResourcesUtils.id("listview"));
        adapter = new BaseSimpleAdapter<Notice>(context, NoticeViewHolder.class);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        messageDao = AppRuntime.getDao(Notice.class);
        // Clearing here resets the badge each time this view is built, including when
        // ListMessageActivity reattaches the notice tab.
        TipsManager.getInstance().clearTips("notice");
        new ListNoticeRequest(context).execute(new AbsRequest.Callback<List<Notice>>() {
            @Override
            public void onSuccess(int statusCode, List<Notice> noticeList) {
                // addAll appends, but a fresh adapter is made in each onCreateView, so results do
                // not pile up across rebuilds.
                adapter.addAll(noticeList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, JSONObject result, String msg) {
                // Falls back to a fixed text when the server message is empty.
                ToastUtils.showCommonSafe(context, TextUtils.isEmpty(msg)?"查询失败":msg);
            }
        });
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Notice msg = (Notice)adapter.getItem((int)id);
        msg.open();
        // The redraw comes before the database update, so the opened state shows even if the
        // update fails; a SQLException is only printed.
        adapter.notifyDataSetChanged();
        try {
            messageDao.update(msg);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Notices without a URL are only marked opened.
        if (!TextUtils.isEmpty(msg.getUrl())) {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("url",msg.getUrl());
            startActivity(i);
        }
    }
}
