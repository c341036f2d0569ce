/*
 * ORMLite stores each annotated field in one column of tb_user, id in column _id as the primary
 * key and every other field in a column named after the field, such as wx_id.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The older user model, keyed by a String id.
 */
@DatabaseTable(daoClass = UserDao.class, tableName = "tb_user")
public class User {
    /**
     * Used as the primary key, so it must be set before the row is written and must differ from
     * row to row.
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String phonenum;
    /**
     * Unlike the other fields, this one has both a getter and a setter under its field name as
     * written.
     */
    @DatabaseField
    private String wx_id;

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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getWx_id() {
        return wx_id;
    }

    public void setWx_id(String wx_id) {
        this.wx_id = wx_id;
    }
}
