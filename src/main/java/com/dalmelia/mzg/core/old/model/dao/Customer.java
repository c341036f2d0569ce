package com.dalmelia.mzg.core.old.model.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.dalmelia.mzg.core.old.common.utils.PinYinUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A shop's customer. Mapped from the server's JSON by fastjson; toString gives that JSON, which is
 * how it travels as a request parameter.
 */
@DatabaseTable(daoClass = CustomerDao.class, tableName = "tb_customer")
public class Customer implements Serializable, Comparable<Customer> {
    /**
     * The server's _id is both the primary key column and the JSON key.
     */
    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String phonenum;
    @DatabaseField
    private String qq;
    @DatabaseField
    private String wxNum;
    @DatabaseField
    private String remark;
    /** "group" is an SQL keyword, hence the column name. */
    @DatabaseField(columnName = "_group")
    private String group;
    @DatabaseField
    private int gender;
    @DatabaseField
    private int birthYear;
    @DatabaseField
    private int birthMonth;
    @DatabaseField
    private int birthDay;
    /** 1: the birthday is a lunar date, 0: a solar one. */
    @DatabaseField
    private int lunar;
    @DatabaseField
    private int ageStageMin;
    @DatabaseField
    private int ageStageMax;
    @DatabaseField
    private long createdTime;
    @DatabaseField
    private long updateTime;
    /** Not a column: only a customer parsed from the server can be marked deleted. */
    private long deletedTime;
    /** Not a column: the sum of the customer's records, filled by a raw query. */
    private String amount;

    /**
     * Returns null when the JSON cannot be mapped.
     */
    public static Customer createWithParseJSON(JSONObject result) {
        try {
            return JSON.parseObject(result.toString(), Customer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    /**
     * This pins the JSON key to "qq"; the name fastjson would derive from getQQ would not be qq.
     */
    @JSONField(name = "qq")
    public String getQQ() {
        return qq;
    }

    @JSONField(name = "qq")
    public void setQQ(String qq) {
        this.qq = qq;
    }

    public String getWxNum() {
        return wxNum;
    }

    public void setWxNum(String wxNum) {
        this.wxNum = wxNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * The JSON key is isLunar, while the column stays lunar.
     */
    @JSONField(name = "isLunar")
    public int getLunar() {
        return lunar;
    }

    @JSONField(name = "isLunar")
    public void setLunar(int lunar) {
        this.lunar = lunar;
    }

    /** Marks the birthday as a lunar date. */
    public void setLunar() {
        this.lunar = 1;
    }

    /** Marks the birthday as a solar date. */
    public void setSolar() {
        this.lunar = 0;
    }

    /**
     * Without this, fastjson would also write a solar key derived from this getter.
     */
    @JSONField(serialize = false)
    public boolean isSolar() {
        return lunar == 0;
    }

    public int getAgeStageMin() {
        return ageStageMin;
    }

    public void setAgeStageMin(int ageStageMin) {
        this.ageStageMin = ageStageMin;
    }

    public int getAgeStageMax() {
        return ageStageMax;
    }

    public void setAgeStageMax(int ageStageMax) {
        this.ageStageMax = ageStageMax;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    @JSONField(serialize = false)
    public boolean isDeleted() {
        return deletedTime > 0;
    }

    /**
     * This is a local sum and is kept out of the JSON sent to the server.
     */
    @JSONField(serialize = false)
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The first letter of the name's pinyin, upper case, so Latin and Chinese names sort together
     * ('#' for an empty name).
     */
    @JSONField(serialize = false)
    public char getFirstPy() {
        // TextUtils.isEmpty is true for null too, so a null name also gives '#'.
        return TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(PinYinUtils.getFirstNamePinYin(name));
    }

    /** Orders by the first letter of the name's pinyin. */
    @Override
    public int compareTo(Customer another) {
        // Chars run from 0 to 65535, so the difference fits an int and keeps its sign. '#' (35)
        // minus 'A' (65) is -30, so unnamed customers sort first. Customers sharing a letter
        // compare as 0, so a TreeSet would keep only one per letter.
        return getFirstPy() - another.getFirstPy();
    }

    @Override
    public String toString() {
        // Only properties with getters that are not marked serialize = false are written, so
        // createdTime, deletedTime and amount stay out.
        return JSON.toJSONString(this);
    }
}
