/*
 * Keeps a local store of notice messages in step with the server. requestMessages reads the last
 * recorded update time for the "NoticeMessage" path and sends it to GET /Update/list. On success
 * the returned messages are written to the Message table, the newest update time is recorded, and
 * messageList is reloaded newest first before the delegate gets GET_MESSAGE_LIST_SUCC. A failure
 * of that request sends GET_MESSAGE_LIST_FAILED with an error message, and other requests are
 * ignored.
 */
package com.dalmelia.md.ui.msg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpErrorCode;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.base.model.StatusViewModel;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.mzg.core.old.model.dao.Message;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ListMessageViewModel extends StatusViewModel {

    public static final String GET_MESSAGE_LIST_SUCC = "GET_MESSAGE_LIST_SUCC";
    public static final String GET_MESSAGE_LIST_FAILED = "GET_MESSAGE_LIST_FAILED";
    private Dao<InterFaceInvited, ?> interFaceInvitedDao = AppRuntime.getDao
            (InterFaceInvited.class);


    public void requestMessages() {

        // Stays 0 when no recent record exists or the query fails, so the request asks for
        // everything since time zero.
        long updateTime = 0;
        try {
            // Only records stamped in the last 15 days count: 15 * 24 * 60 * 60 * 1000 =
            // 1,296,000,000 ms still fits in an int. If several match, the first one returned is
            // used.
            List<InterFaceInvited> interFaceInviteds = interFaceInvitedDao.queryBuilder().where()
                    .gt("invitedTime", System.currentTimeMillis() - 15 * 24 * 60 * 60 * 1000)
                    .and().eq("path", "NoticeMessage")
                    .query();
            if (interFaceInviteds != null && interFaceInviteds.size() > 0) {
                updateTime = interFaceInviteds.get(0).getUpdateTime();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("NoticeMessage", updateTime);
        request(HttpHelper.Method.get, "/Update/list", params);

    }

    @Override
    public void onStart(RequestModel result) {
    }

    @Override
    public void onSuccess(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.get, "/Update/list")) {
            // Parsing runs before the query so that the reloaded list includes the rows just
            // written or deleted.
            parseResult(result);
            queryMessageList();
            notifyModelDelegate(GET_MESSAGE_LIST_SUCC);
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.get, "/Update/list")) {
            notifyModelDelegate(GET_MESSAGE_LIST_FAILED, HttpErrorCode.errorMsg(result.getResponseModel()));
        }
    }

    @Override
    public void onFinish(RequestModel result) {
    }

    private void parseResult(RequestModel request) {

        JSONObject data = request.getResponseModel().getResult().getJSONObject("data");
        JSONArray result = data.getJSONArray("NoticeMessage");
        HashMap<String, Object> params = request.getParams();

        // The sent value is the starting maximum, so the stored mark never moves back: sent 500
        // with items 300 and 700 gives 700, and no items keeps 500.
        long greatestUpdateTime = (Long) params.get("NoticeMessage");

        for (int i = 0; i < result.size(); i++) {

            Message dao = Message.createWithParseJSON(result.getJSONObject(i));
            if (dao != null) {
                if (dao.getUpdateTime() > greatestUpdateTime) {
                    greatestUpdateTime = dao.getUpdateTime();
                }
                try {
                    // Deleted items are removed locally and all others are inserted or
                    // overwritten. A failed write is only logged and the loop goes on.
                    if (dao.isDeleted()) {
                        messageDao.delete(dao);
                    } else {
                        messageDao.createOrUpdate(dao);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // The current time is saved with the mark, so the next requestMessages finds the record
        // inside its 15-day window.
        InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("NoticeMessage", greatestUpdateTime, System.currentTimeMillis());
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void queryMessageList() {
        try {
            // On a query error the previous list is kept.
            setMessageList(messageDao.queryBuilder().orderBy("updateTime", false).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load() {
    }

    private final Dao<Message, ?> messageDao = AppRuntime.getDao(Message.class);


    private List<Message> messageList;

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }
}
