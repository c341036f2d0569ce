package com.dalmelia.mzg.core.old.model.dao_old;

/**
 * Implementations run their notification work through excuteNotification.
 */
public interface MDNotificationDao {
    void excuteNotification();
}
