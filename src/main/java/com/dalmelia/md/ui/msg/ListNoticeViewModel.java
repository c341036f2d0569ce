/*
 * Synchronises notices incrementally. requestMessages sends the last stored update time for the
 * NoticeMessage path to /Update/list, and a successful reply is merged into the local Notice
 * table. parseResult deletes or upserts each record and saves the newest update time in
 * InterFaceInvited as the next cursor. queryMessageList then loads all notices, newest first, into
 * noticeList before delegates get GET_MESSAGE_LIST_SUCC. A failed request sends
 * GET_MESSAGE_LIST_FAILED with an error message and leaves the cursor unchanged.
 */
package com.dalmelia.md.ui.msg;

import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpErrorCode;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.base.model.StatusViewModel;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.mzg.core.old.model.dao.Notice;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ListNoticeViewModel extends StatusViewModel {
    public static final String GET_MESSAGE_LIST_SUCC = "GET_MESSAGE_LIST_SUCC";
    public static final String GET_MESSAGE_LIST_FAILED = "GET_MESSAGE_LIST_FAILED";
    private Dao<InterFaceInvited, ?> interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);
    private List<Notice> noticeList;
    private final Dao<Notice, ?> messageDao = AppRuntime.getDao(Notice.class);

    public void requestMessages(){
        // 0 is sent when no cursor row is found in the window or when the query fails.
        long updateTime = 0;
        try {
            // The window is 15 days: 15*24*60*60*1000 = 1,296,000,000 ms, which still fits in an
            // int, so the product does not overflow before the subtraction. A cursor row saved
            // before that window is ignored and 0 is sent.
            List<InterFaceInvited> list = interFaceInvitedDao.queryBuilder().where().gt("invitedTime",
                    System.currentTimeMillis() -15 * 24 * 60 *60 *1000).and().eq("path", "NoticeMessage").query();
            if (list!=null && list.size()>0) {
                // Only the first matching row is used.
                updateTime = list.get(0).getUpdateTime();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("NoticeMessage", updateTime);
        request(HttpHelper.Method.get, "/Update/list", params);
    }

    @Override
    public void onStart(RequestModel request) {
    }

    @Override
    public void onSuccess(RequestModel request) {
        // Only the /Update/list GET is handled; parsing and querying come before the notify, so
        // delegates read an updated getNoticeList.
        if (request.equalsAction(HttpHelper.Method.get, "/Update/list")) {
            parseResult(request);
            queryMessageList();
            notifyModelDelegate(GET_MESSAGE_LIST_SUCC);
        }
    }

    @Override
    public void onFailure(RequestModel request) {
        if (request.equalsAction(HttpHelper.Method.get, "/Update/list")) {
            notifyModelDelegate(GET_MESSAGE_LIST_FAILED, HttpErrorCode.errorMsg(request.getResponseModel()));
        }
    }

    @Override
    public void onFinish(RequestModel request) {
    }

    private void parseResult(RequestModel request){
        JSONArray jsonArray = request.getResponseModel().getResult().getJSONObject("data").getJSONArray("NoticeMessage");
        // Reads back the cursor that requestMessages sent, boxed there as a Long, so the cast
        // holds; it is the floor for the new cursor.
        long latestUpdateTime = (Long)request.getParams().get("NoticeMessage");
        for (int i =0;i < jsonArray.size(); i++){
            Notice record = Notice.createWithParseJSON(jsonArray.getJSONObject(i));
            // Entries that fail to parse are skipped and do not move the cursor.
            if (record == null){
                continue;
            }
            // Tracks the largest updateTime seen: with a cursor of 1000 and records at 1200 and
            // 1100, 1200 is saved.
            if (record.getUpdateTime() > latestUpdateTime){
                latestUpdateTime = record.getUpdateTime();
            }
            try {
                // Records flagged as deleted are removed locally; all others are inserted or
                // overwritten.
                if (record.isDeleted()){
                    messageDao.delete(record);
                }else {
                    messageDao.createOrUpdate(record);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        //更新请求时间
        InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("NoticeMessage", latestUpdateTime, System.currentTimeMillis());
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void queryMessageList(){
        try {
            // false sorts by updateTime descending, so the newest notice comes first.
            setNoticeList(messageDao.queryBuilder().orderBy("updateTime", false).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Notice> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<Notice> noticeList) {
        this.noticeList = noticeList;
    }

    @Override
    public void load() {

    }
}
