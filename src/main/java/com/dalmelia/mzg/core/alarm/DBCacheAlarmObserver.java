/*
 * Stores every sent alarm in the ORMLite table for Alarm and preloads the stored row as the cached
 * alarm. Because of this, a register call right after construction delivers the last saved count.
 */
package com.dalmelia.mzg.core.alarm;

import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;

import java.sql.SQLException;

/**
 * 一个基于数据库缓存的闹钟观察者类
 * 如果使用了本观察者，每次观察的结果都会在数据库中保存一条记录
 * UI控制器可以根据这一特性做首次加载的时候闹钟数量显示的支持
 */
public class DBCacheAlarmObserver extends AlarmObserver {

    private final Dao<Alarm, String> dao;

    public DBCacheAlarmObserver(String key) {
        super(key);
        dao = AppRuntime.getDao(Alarm.class);
        try {
            // mAlarm stays null when no row exists for this key or when the query throws.
            mAlarm = dao.queryForId(key);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Alarm processAlarm(Alarm alarm) {
        Alarm result = null;
        try {
            //如果存在之前的记录，则需要补齐上一次保存的数量再存储
            if(alarm.isUpdate()) {
                Alarm tmp = dao.queryForId(alarm.getKey());
                if(tmp != null) {
                    // For example, a stored count of 3 plus a sent count of 2 with update set
                    // saves 5.
                    alarm.setCount(alarm.getCount() + tmp.getCount());
                }
            }
            dao.createOrUpdate(alarm);
            // Reading the row back returns a new object whose update field is false, because that
            // field is not stored.
            result = dao.queryForId(alarm.getKey());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
