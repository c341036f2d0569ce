/*
 * Event payload that carries a feed and a nullable like flag for feed list updates.
 */
package com.dalmelia.mzg.core.eventbus.msg;

import com.dalmelia.mzg.core.model.Feed;

/**
 * 更新feed列表
 */
public class UpdateFeed {
    public Boolean like;
    public Feed feed;
}
