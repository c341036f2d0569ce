/*
 * Callback through which AlarmObserver pushes the current alarm to each registered view.
 */
package com.dalmelia.mzg.core.alarm;

/**
 * 框架定义的一个可以被alarm控制的接口
 * 一般被视图层组件实现
 */
public interface AlarmAble {
    public void updateAlarm(Alarm alarm);
}
