/*
 * Sends a like for a feed id through FeedLikeRequest while the server is stopped, then checks that
 * the latest toast is the like action's failure text.
 */
package com.dalmelia.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.http.FeedLikeRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * How a refused community request reaches the user: the server's msg, else the action's failure text.
 */
public class RequestTest extends ServerTest {

    /**
     * Failure codes; like returns as soon as one has been recorded.
     */
    private final List<Integer> failures = new ArrayList<>();

    private void like(String feedId) {
        new FeedLikeRequest(RuntimeEnvironment.getApplication()).setFeedId(feedId).like().execute(new AbsRequest.Callback() {
            @Override
            public void onSuccess(int code, Object response) {
            }

            @Override
            public void onFailure(int code, JSONObject extra, String msg) {
                failures.add(code);
            }
        });
        // Blocks until onFailure has run, so the toast assertion comes after the failure has been
        // handled.
        waitFor(() -> !failures.isEmpty());
    }

    @Test
    public void anUnreachableServerShowsTheActionFailed() {
        server.stop();
        like("no-such-feed");
        assertEquals("点赞失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
