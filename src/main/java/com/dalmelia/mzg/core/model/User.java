/*
 * Holds a community profile as fastjson maps it, with the id read from "_id". Identity rests only
 * on the id, and Account extends this class, so an Account and a plain User that share an id
 * compare equal.
 */
package com.dalmelia.mzg.core.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A community user profile. Two users are equal when their ids are.
 */
public class User implements Serializable {

    @JSONField(name = "_id")
    private String id;
    private String nickname;
    private String avatar;
    private int showDetailsInSocial;
    private boolean fan;
    /** "0" when not banned. */
    private String banned = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getShowDetailsInSocial() {
        return showDetailsInSocial;
    }

    public void setShowDetailsInSocial(int showDetailsInSocial) {
        this.showDetailsInSocial = showDetailsInSocial;
    }

    public boolean isFan() {
        return fan;
    }

    public void setFan(boolean fan) {
        this.fan = fan;
    }

    public String getBanned() {
        return banned;
    }

    public void setBanned(String banned) {
        this.banned = banned;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        // A user with a null id equals nothing but itself, not even another user whose id is also
        // null.
        return id != null && id.equals(((User) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals.
        return id == null ? 0 : id.hashCode();
    }
}
