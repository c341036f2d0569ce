/*
 * An Alarm is a count record keyed by a string, which AlarmObserver hands to each registered
 * AlarmAble. The fields count, key and showNum are ORMLite columns, and key is the primary key
 * column _id. The update field has no annotation, so it is never stored and reads back from the
 * table as false.
 */
package com.dalmelia.mzg.core.alarm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dalmelia.mzg.core.utils.StringUtils;

/**
 * 充当一个通用的闹钟实体
 * 此实体可以被用于框架的多个期望上遵循观察者模型的组件
 */
@DatabaseTable(tableName = "tb_alarm")
public class Alarm {
    @DatabaseField
    private int count;
    //是否要在原来的数量的基础上增加这个数量，默认是不增加
    private boolean update;
    @DatabaseField(columnName = "_id", id = true)
    private String key;
    /**
     * 显示数字
     */
    @DatabaseField
    private boolean showNum;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Builds an alarm with no key and showNum false, and AlarmObserver.send sets the key later.
     * With update true, DBCacheAlarmObserver adds count to the count already stored instead of
     * replacing it.
     */
    public static Alarm create(int count, boolean update) {
        Alarm alarm = new Alarm();
        alarm.setCount(count);
        alarm.setUpdate(update);
        return alarm;
    }

    public static Alarm create(int count) {
        return create(count, false);
    }

    public boolean isShowNum() {
        return showNum;
    }

    public void setShowNum(boolean showNum) {
        this.showNum = showNum;
    }

    @Override
    public String toString() {
        return StringUtils.joinSep(",", "[", count, showNum, key, "]");
    }

    /**
     * Two alarms with the same count, showNum and update are equal even when their keys differ. In
     * any other case the result falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        }
        if(o instanceof Alarm) {
            Alarm target = (Alarm) o;
            if(target.count == this.count
                    && target.isShowNum() == this.isShowNum()
                    && target.isUpdate() == this.isUpdate()
                    ) {
                return true;
            }
        }
        return super.equals(o);
    }
}
