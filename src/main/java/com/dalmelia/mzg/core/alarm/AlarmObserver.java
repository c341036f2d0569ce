/*
 * Keeps the last delivered alarm for one key and pushes it to a set of AlarmAble targets. send
 * stamps this observer's key on the alarm, lets the subclass's processAlarm build the result, and
 * broadcasts it only when it differs from the cached alarm by Alarm.equals. register delivers the
 * cached alarm to the new target at once. Subclasses may preload mAlarm in their constructors.
 */
package com.dalmelia.mzg.core.alarm;

import java.util.HashSet;

/**
 * 闹钟观察者抽象类
 * 本框架实现了普通的观察者类，也有一个基于数据库的特殊实现类
 * 使用者可以根据需求去继承这个类以实现自己想要的任意的观察者行为
 */
public abstract class AlarmObserver {
    protected String key;
    protected Alarm mAlarm;//缓存的alarm，可以避免重复通知

    /**
     * This is a HashSet, so registering the same target twice keeps one entry, and that target is
     * notified once per broadcast.
     */
    private HashSet<AlarmAble> alarmAbles;

    public AlarmObserver(String key) {
        this.key = key;
        alarmAbles = new HashSet<AlarmAble>();
    }

    /**
     * 注册一个观察者
     * 并立即通知一次
     * @param target
     */
    public void register(AlarmAble target) {
        // The immediate call passes mAlarm, which is null until something has been sent or a
        // subclass has loaded it.
        alarmAbles.add(target);
        notifyObservers(target);
    }

    public void unregister(AlarmAble target) {
        alarmAbles.remove(target);
    }

    private void notifyObserversByAlarm(Alarm alarm) {
        // A null result from processAlarm, such as after a database error, is ignored.
        if(alarm == null || alarm.equals(mAlarm)) {
            return;
        }
        else {
            // The cache is updated before the broadcast, so later sends compare against this
            // alarm. For example, sending count 2 twice notifies the targets only once.
            mAlarm = alarm;
            notifyObservers(null);
        }
    }

    /**
     * 通知指定的观察者，为空时通知全部观察者
     * @param target
     */
    private void notifyObservers(AlarmAble target) {
        if(target != null) {
            target.updateAlarm(mAlarm);
        }
        else {
            for(AlarmAble alarmAble : alarmAbles) {
                alarmAble.updateAlarm(mAlarm);
            }
        }
    }

    /**
     * 使用外部提供的方法给定一个Alarm返回，让框架去构造一个新的Alarm对象以区别于传递进来的对象
     * @param alarm
     * @return
     */
    public abstract Alarm processAlarm(Alarm alarm);

    /**
     * 使用观察者模式发送一个Alarm对象
     * @param alarm
     */
    public void send(Alarm alarm) {
        // Null alarms are ignored. The caller's key is overwritten with this observer's key.
        if(alarm != null) {
            alarm.setKey(key);
            notifyObserversByAlarm(processAlarm(alarm));
        }
    }

    /**
     * 把闹钟置为关闭
     */
    public void clear() {
        // Sends count 0 with update false, so a database-backed subclass stores 0 rather than
        // adding 0 to the stored count.
        Alarm alarm = Alarm.create(0);
        send(alarm);
    }
}
