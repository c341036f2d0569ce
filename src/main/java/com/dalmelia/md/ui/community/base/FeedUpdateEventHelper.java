/*
 * Lazily creates and hands out one shared SingleEventHelper for Feed events, built with the
 * receiverOnlyOnce option; the private constructor blocks instantiating this class from outside.
 */
package com.dalmelia.md.ui.community.base;

import com.dalmelia.mzg.core.eventbus.SingleEventHelper;
import com.dalmelia.mzg.core.model.Feed;

public class FeedUpdateEventHelper extends SingleEventHelper<Feed> {
    private static SingleEventHelper<Feed> ourInstance = null;

    /**
     * 获取实例化对象
     */
    public static SingleEventHelper<Feed> getInstance() {
        if(ourInstance == null) {
            ourInstance = SingleEventHelper.builder().receiverOnlyOnce().build();
        }
        return ourInstance;
    }

    private FeedUpdateEventHelper() {
    }
}
