/*
 * Lazily creates one shared SingleEventHelper for Comment events with the builder's default
 * settings; the private constructor blocks instantiating this class from outside.
 */
package com.dalmelia.md.ui.community.base;

import com.dalmelia.mzg.core.eventbus.SingleEventHelper;
import com.dalmelia.mzg.core.model.Comment;

public class ReplyEventHelper extends SingleEventHelper<Comment> {
    private static SingleEventHelper<Comment> ourInstance = null;

    /**
     * 获取实例化对象
     */
    public static SingleEventHelper<Comment> getInstance() {
        if(ourInstance == null) {
            ourInstance = SingleEventHelper.builder().build();
        }
        return ourInstance;
    }

    private ReplyEventHelper() {
    }
}
