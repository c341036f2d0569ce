/*
 * Keeps the older customer model in tb_customer_old, with JSON names that match the server's keys:
 * phone is read and written as phonenum, weixin as wxNum and description as remark, while the
 * columns keep the field names. status records the local sync state, and equals and hashCode rely
 * on id alone, so a HashSet or HashMap treats two copies with one id as the same customer.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The older customer model, with a local sync status. Two customers are equal when their ids are.
 */
@DatabaseTable(daoClass = CustomerDao.class, tableName = "tb_customer_old")
public class Customer {

    /**
     * Stored by ORMLite as the constant's name, so renaming or removing one makes reading older
     * rows that hold it fail.
     */
    public enum Status {
        unUpload, uploadSucc, modify, delete
    }

    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    @JSONField(name = "phonenum")
    private String phone;
    @DatabaseField
    private int gender;
    /** "year-month-day", e.g. "1990-05-12". */
    @DatabaseField
    private String birthDay;
    @DatabaseField
    @JSONField(name = "wxNum")
    private String weixin;
    @DatabaseField
    @JSONField(name = "remark")
    private String description;
    @DatabaseField
    private Status status;

    /** A customer not yet saved, with only a name. */
    public static Customer initWithName(String name) {
        // id, status and the other fields stay null, and gender stays 0.
        Customer customer = new Customer();
        customer.setName(name);
        return customer;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Customer)) return false;
        // A null id equals nothing but the same instance: two unsaved customers from initWithName
        // with the same name are unequal.
        return id != null && id.equals(((Customer) o).id);
    }

    @Override
    public int hashCode() {
        // Changing id while the customer sits in a HashSet or as a HashMap key leaves it under the
        // old hash, where lookups miss it.
        return id == null ? 0 : id.hashCode();
    }
}
