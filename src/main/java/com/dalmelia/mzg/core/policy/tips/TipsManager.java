/*
 * Holds one Tiper per tip tag inside an eagerly created singleton and routes register, unregister
 * and clearTips calls to it by tag. Each Tiper's performRefresh issues a network request whose
 * success callback feeds completeRefresh. The order request updates both the order and notice
 * tipers, while the notice tiper fetches nothing itself, so notice tips change only when the order
 * tip refreshes. Building the singleton reads SharedPreferences through ContextUtils, so the
 * application context must exist before this class is first used.
 */
package com.dalmelia.mzg.core.policy.tips;

import com.dalmelia.http.AbsRequest;
import com.dalmelia.mzg.core.http.MessageTipsRequest;
import com.dalmelia.mzg.core.http.UpdateTipsRequest;
import com.dalmelia.utils.ContextUtils;

import java.util.HashMap;

/**
 * 本模块集中管理所有的Tips的展示
 */
public class TipsManager {
    public static final String Order = "order";
    public static final String Notice = "notice";
    public static final String Message = "message";

    private static TipsManager instance = new TipsManager();
    private HashMap<String, Tiper> tipers = new HashMap<>();

    public static TipsManager getInstance() {
        return instance;
    }

    private TipsManager() {
        tipers.put(Order, new Tiper(Order) {
            @Override
            protected void performRefresh() {
                performUpdateTipsRefresh();
            }
        });

        tipers.put(Notice, new Tiper(Notice) {
            @Override
            protected void performRefresh() {

            }
        });

        tipers.put(Message, new Tiper(Message) {
            @Override
            protected void performRefresh() {
                new MessageTipsRequest(ContextUtils.getContext()).execute(new AbsRequest.Callback<Boolean>() {
                    public void onSuccess(int statusCode, Boolean hasNew) {
                        completeRefresh(hasNew);
                    }
                });
            }
        });
    }


    public void register(String tag, OnTipsListener listener) {
        Tiper tiper = tipers.get(tag);
        // An unknown tag gets an immediate false instead of an error.
        if (tiper == null) {
            listener.onTipsResult(false);
        } else {
            // A Tiper holds only one listener, so registering again replaces the previous one.
            // Registering also triggers a refresh.
            tiper.register(listener);
            tiper.refreshTip();
        }
    }

    public void unregister(String tag) {
        Tiper tiper = tipers.get(tag);
        if (tiper != null) {
            tiper.unregister();
        }
    }

    public void clearTips(String tag) {
        Tiper tiper = tipers.get(tag);
        if (tiper != null) {
            tiper.clearTips();
        }
    }

    private void performUpdateTipsRefresh() {
        new UpdateTipsRequest(ContextUtils.getContext()).execute(new AbsRequest.Callback<UpdateTipsRequest.UpdateTips>() {
            public void onSuccess(int statusCode, UpdateTipsRequest.UpdateTips data) {
                Tiper orderTiper = tipers.get(Order);
                // Any count above zero counts as new content, while zero leaves an already shown
                // tip as it is.
                if (orderTiper != null) orderTiper.completeRefresh(data.orderCount > 0);

                Tiper noticeTiper = tipers.get(Notice);
                if (noticeTiper != null) noticeTiper.completeRefresh(data.noticeCount > 0);
            }
        });
    }

    public interface OnTipsListener {
        public void onTipsResult(boolean result);
    }
}
