/*
 * Central hub that routes outgoing messages to the HTTP manager and delivers replies to listeners
 * registered under an int key. sendMessage passes on only HttpMessage instances and ignores any
 * other kind. Replies come back through sendToUI, which calls every listener registered under the
 * reply's key.
 */
package com.dalmelia.core.manager;

import android.util.SparseArray;

import com.dalmelia.core.message.HttpMessage;
import com.dalmelia.core.message.Message;
import com.dalmelia.core.message.ResponseMessage;

import java.util.LinkedList;

/**
 * 消息管理类，负责处理所有的Message
 */
public class MessageManager {
    private static MessageManager instance;
    private SparseArray<LinkedList<MessageManagerListener>> listeners = new SparseArray<LinkedList<MessageManagerListener>>();
    private final HttpManager httpManager = new HttpManager(this);

    /**
     * Created on first use, with no locking.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * 发送消息
     */
    public void sendMessage(Message message) {
        if (message instanceof HttpMessage) {
            httpManager.dispatchMessage((HttpMessage) message);
        }
    }

    /**
     * 将ResponseMessage发送到UI
     */
    public void sendToUI(ResponseMessage responseMessage) {
        LinkedList<MessageManagerListener> listeners = findListener(responseMessage.getKey());
        if (listeners != null) {
            // Iterates over a copy, so a listener may register or unregister during delivery
            // without disturbing the loop.
            for (MessageManagerListener listener : new LinkedList<MessageManagerListener>(listeners)) {
                listener.onMessageComing(responseMessage);
            }
        }
    }

    /**
     * 注册监听
     */
    public void registerListener(int key, MessageManagerListener listener) {
        // The same listener can be added twice under one key, and it is then called twice for each
        // reply.
        LinkedList<MessageManagerListener> listenerList = listeners.get(key);
        if (listenerList == null) {
            listenerList = new LinkedList<MessageManagerListener>();
            listeners.put(key, listenerList);
        }
        listenerList.add(listener);
    }

    /**
     * 反注册监听，请手工调用，否则会出现内存泄露
     */
    public void unregisterListener(MessageManagerListener listener) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            LinkedList<MessageManagerListener> listenerList = listeners.valueAt(i);
            // LinkedList.remove drops only the first occurrence per key, so a listener added twice
            // under one key stays registered once. Emptied lists are kept in the array.
            listenerList.remove(listener);
        }
    }

    public LinkedList<MessageManagerListener> findListener(int key) {
        return listeners.get(key);
    }

    public interface MessageManagerListener {

        /**
         * 当有Message到来时
         */
        void onMessageComing(ResponseMessage message);
    }
}
