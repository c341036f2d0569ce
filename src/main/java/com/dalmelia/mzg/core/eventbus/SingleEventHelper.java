/*
 * Manages the registration of one subscriber on the default EventBus. register first unregisters
 * the previous subscriber, so only the latest one stays registered. When the helper is built with
 * receiverOnlyOnce, post unregisters that subscriber right after posting.
 */
package com.dalmelia.mzg.core.eventbus;

import java.lang.ref.WeakReference;

/**
 *  事件分发接收助手类，利用这个类就可以方便的构造一个事件分派器，分别注册和反注册，
 *  而不需要每次先判断是否已注册再反注册
 *
 * 适用于任意使用EventBus的情景
 * 功能1：重复注册的时候直接反注册之前的
 * 功能2：可以考虑特定时机下反注册
 * @param <EVENT>   事件类
 */
public class SingleEventHelper<EVENT> {

    /**
     * A weak reference, so the helper does not keep the subscriber alive. Once the subscriber has
     * been collected, release skips the unregister call.
     */
    private WeakReference<Object> subscriberWrap;
    //是否只接收一次，接收了一次后就反注册，主要用于一些接口调用完毕后的通知，可以避免过多的判断
    private boolean receiverOnlyOnce;

    public void register(Object subscriber) {
        release();
        subscriberWrap = new WeakReference<>(subscriber);
        EventBusHelper.getInstance().register(subscriber);
    }

    public void release() {
        if(subscriberWrap != null && subscriberWrap.get() != null) {
            EventBusHelper.getInstance().unregister(subscriberWrap.get());
        }
    }

    public void post(EVENT event) {
        EventBusHelper.getInstance().post(event);
        // Release runs after post returns, so a one-shot subscriber is unregistered after it has
        // been handed this one event.
        if(receiverOnlyOnce) {
            release();
        }
    }

    /**
     * 创建一个事件帮助器
     * @return
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean receiverOnlyOnce;
        public Builder() {
            super();
        }

        /**
         * 指定只接收一次事件通知，接受完一次后就反注册了
         * @return
         */
        public Builder receiverOnlyOnce() {
            this.receiverOnlyOnce = true;
            return this;
        }

        /**
         * The new helper starts with no subscriber; the only thing copied from the builder is
         * receiverOnlyOnce.
         */
        public SingleEventHelper build() {
            SingleEventHelper singleEventHelper =  new SingleEventHelper();
            singleEventHelper.receiverOnlyOnce = receiverOnlyOnce;
            return singleEventHelper;
        }
    }
}
