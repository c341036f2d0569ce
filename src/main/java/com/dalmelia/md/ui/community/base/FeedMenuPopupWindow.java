/*
 * Shows a feed's action menu as a focusable popup and maps the chosen row to a listener callback.
 * The menu is picked once in the constructor from the signed-in account: managers (isGM) get four
 * actions, the feed's owner gets delete, and everyone else gets report. onItemClick decides again
 * by role and row position, so the row order in GMMenu must stay matched to the switch cases.
 */
package com.dalmelia.md.ui.community.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.utils.ResourcesUtils;

public class FeedMenuPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private String[] userMenu = {"举报"};
    private String[] ownerMenu = {"删除"};
    private String[] GMMenu = {"永久删除", "推荐到图库", "刷新feed", "刷新feed\n并刷新created_time"};
    private boolean mine;

    private ListView listView;
    private OnPopupItemClickListener onPopupItemClickListener;

    public FeedMenuPopupWindow(Context context, Feed feed) {
        super(View.inflate(context, ResourcesUtils.layout("popup_feed_menu"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        String[] menu = userMenu;
        if (AppRuntime.getUser().getAccount().isGM()) {
            menu = GMMenu;
            // For feeds already in the gallery, the second manager action is relabelled. GMMenu is
            // an instance field, so this only affects this popup.
            if (feed.isInGallery()) GMMenu[1] = "从图库删除";
        } else {
            // The owner check runs only for non-managers, so a manager's own feed still shows the
            // manager menu.
            if (feed.getUserInfo().equals(AppRuntime.getUser().getAccount())) {
                mine = true;
                menu = ownerMenu;
            }
        }
        listView = (ListView) getContentView().findViewById(ResourcesUtils.id("listView"));
        listView.setAdapter(new ArrayAdapter(context, ResourcesUtils.layout("popup_menu_item"),  ResourcesUtils.id("tvBtn"), menu));
        listView.setOnItemClickListener(this);
        // 0xFFFFFF has zero alpha, so the background is fully transparent; together with
        // setOutsideTouchable, a touch outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        setOutsideTouchable(true);
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener onPopupItemClickListener) {
        this.onPopupItemClickListener = onPopupItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onPopupItemClickListener != null) {
            if (AppRuntime.getUser().getAccount().isGM()) {
                switch (position) {
                    case 0:
                        onPopupItemClickListener.onDeleteClick(this);
                        break;
                    case 1:
                        onPopupItemClickListener.onGMRecommendFeed(this);
                        break;
                    case 2:
                        onPopupItemClickListener.onGMRefreshFeed(this);
                        break;
                    case 3:
                        onPopupItemClickListener.onGMRefreshCreatedTime(this);
                        break;
                }
            } else {
                // Non-managers see a single row, so the position is not checked; mine decides
                // between report and delete.
                if (!mine) {
                    onPopupItemClickListener.onReportClick(this);
                } else {
                    onPopupItemClickListener.onDeleteClick(this);
                }
            }
        }
    }

    public interface OnPopupItemClickListener {
        void onDeleteClick(FeedMenuPopupWindow popupWindow);
        void onReportClick(FeedMenuPopupWindow popupWindow);
        void onGMRecommendFeed(FeedMenuPopupWindow popupWindow);
        void onGMRefreshFeed(FeedMenuPopupWindow popupWindow);
        void onGMRefreshCreatedTime(FeedMenuPopupWindow popupWindow);
    }
}
