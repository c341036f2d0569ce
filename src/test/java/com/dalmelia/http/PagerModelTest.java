/*
 * Pages through feeds and notices with UserFeedPagerModel, LatestCreateTimePagerModel and
 * UpdatedPagerModel against the ServerTest server. All callbacks go into three lists, which the
 * tests poll with waitFor. Each test seeds records one millisecond apart from T, loads a first
 * page and then a next page, and checks the page sizes and which record comes next. For failed
 * loads it checks whether each one is reported as a first page.
 */
package com.dalmelia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.LibAdapter.LibAdapterCallback;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.http.ListAllFeedRequest;
import com.dalmelia.mzg.core.http.ListMessageRequest;
import com.dalmelia.mzg.core.http.UserFeedPagerModel;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.old.model.dao.Message;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pager models with the list requests the app pages through (50 a page), against the stand-in:
 * a next page asks for what comes after the last row shown.
 */
public class PagerModelTest extends ServerTest {

    /**
     * Base time in milliseconds; record i is stamped T + i, so the times also give the order in
     * which records were added.
     */
    private static final long T = 1_600_000_000_000L;

    /**
     * Filled in the order the callbacks arrive; the tests wait for exact sizes, so each one has to
     * expect exactly how many callbacks it triggers.
     */
    private final List<List<?>> firstPages = new ArrayList<>();
    private final List<List<?>> nextPages = new ArrayList<>();
    private final List<Boolean> failures = new ArrayList<>();
    private final PagerModel.Callback callback = new PagerModel.Callback() {
        @Override
        public void onFirstPageSuccess(List results) {
            firstPages.add(results);
        }

        @Override
        public void onNextPageSuccess(List results) {
            nextPages.add(results);
        }

        @Override
        public void onFailure(boolean fromFirstPage) {
            failures.add(fromFirstPage);
        }
    };

    /** Feeds t = T, T+1, ... T+count-1 (created and updated at t) by the user. */
    private void feeds(String userId, int count) {
        // Created and updated times are equal, so a model ordering by either one sees the same
        // order.
        for (int i = 0; i < count; i++) {
            server.create("Feed", new JSONObject().fluentPut("userId", userId).fluentPut("content", "f" + i)
                    .fluentPut("sector", "10").fluentPut("likes", new JSONArray())
                    .fluentPut("createdTime", T + i).fluentPut("updated", T + i));
        }
    }

    /** Registers through the login screen: the community answers a logged-in account only. */
    @Before
    public void register() {
        registerAndLogIn("13800000009");
    }

    @Test
    public void latestFeedModelPagesAUsersFeedsAfterTheLastId() {
        // The 51 u1 feeds fill a 50-row first page and leave one for the next page; the 3 u2 feeds
        // never count.
        feeds("u1", 51);
        feeds("u2", 3);
        UserFeedPagerModel model = new UserFeedPagerModel(callback, "u1");
        model.goFirstPage();
        waitFor(() -> firstPages.size() == 1);
        assertEquals(50, firstPages.get(0).size());

        model.goNextPage();
        waitFor(() -> nextPages.size() == 1);
        assertEquals(1, nextPages.get(0).size());
        // The row left over is the oldest, stamped T, so pages run from newest to oldest.
        assertEquals(T, ((Feed) nextPages.get(0).get(0)).getCreatedTime());
        assertTrue(server.requests().contains("GET /community/feeds/outbox"));
    }

    @Test
    public void latestCreateTimeModelPagesNoticesAndFetchesNewOnes() {
        // Notices go from and to the registered user, whose id is read from the server's first
        // User record.
        String me = server.records("User").get(0).getString("_id");
        for (int i = 0; i < 52; i++) {
            server.create("Message", new JSONObject().fluentPut("type", 1).fluentPut("content", "m" + i)
                    .fluentPut("userId", me).fluentPut("toUserId", me).fluentPut("createTime", T + i));
        }
        LatestCreateTimePagerModel<Message, ListMessageRequest> model =
                new LatestCreateTimePagerModel<>(callback, ListMessageRequest.class);
        model.goFirstPage();
        waitFor(() -> firstPages.size() == 1);
        assertEquals(50, firstPages.get(0).size());

        model.goNextPage();
        waitFor(() -> nextPages.size() == 1);
        // The 52 notices give 50 rows and then 2; the first of those 2 is T + 1, ahead of T.
        assertEquals(2, nextPages.get(0).size());
        assertEquals(T + 1, ((Message) nextPages.get(0).get(0)).getCreateTime());

        // as ListMessageFragment asks for the notices newer than the last one read
        boolean[] done = {false};
        // Asks for rows newer than T + 49 with a limit of 5; only T + 50 and T + 51 qualify, so 2
        // rows come back.
        model.goDynamicPage(T + 49, 5, new LibAdapterCallback() {
            public void callBackForResult(Object data) {
            }

            public void callBackForResults(List data) {
            }

            public void callBack() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // The dynamic page is delivered through onFirstPageSuccess, so it shows up as the second
        // first page, newest row first.
        assertEquals(2, firstPages.get(1).size());
        assertEquals(T + 51, ((Message) firstPages.get(1).get(0)).getCreateTime());
    }

    @Test
    public void aFailedPageTellsWhetherItWasTheFirst() {
        feeds("u1", 3);
        UpdatedPagerModel<Feed, ListAllFeedRequest> model = new UpdatedPagerModel<>(callback, ListAllFeedRequest.class);
        model.goFirstPage();
        waitFor(() -> firstPages.size() == 1);

        // The server is stopped after one good first page, so each of the three loads below fails.
        server.stop();
        model.goNextPage();
        waitFor(() -> failures.size() == 1);
        model.goFirstPage();
        waitFor(() -> failures.size() == 2);
        model.goDynamicPage(T, 5, null);
        waitFor(() -> failures.size() == 3);
        // Only the next-page failure reports false; a dynamic-page failure reports true like a
        // first page, and a null callback for it is accepted.
        assertEquals(Arrays.asList(false, true, true), failures);
        assertTrue(nextPages.isEmpty());
    }
}
