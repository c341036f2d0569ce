package com.dalmelia.mzg.core.old.model.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.dalmelia.mzg.core.model.User;

/**
 * The logged-in account: the community profile plus the shop owner's own details. The company is
 * kept as the Organization's JSON text.
 */
public class Account extends User {
    private String account;
    private String phonenum;
    private String wxNum;
    private String faith;
    /**
     * Boxed, so null means not given, apart from 0.
     */
    private Integer gender;
    /** Trade code, "10" nails, "20" hair, "30" tattoo, "40" photo, else beauty. */
    private String sector;
    private String company;
    private boolean gm;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getWxNum() {
        return wxNum;
    }

    public void setWxNum(String wxNum) {
        this.wxNum = wxNum;
    }

    public String getFaith() {
        return faith;
    }

    public void setFaith(String faith) {
        this.faith = faith;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /** The company, or null when none is kept. */
    @JSONField(serialize = false)
    public Organization getOrganization() {
        // Parses the JSON text on every call, so each call gives a new Organization.
        return TextUtils.isEmpty(company) ? null : JSON.parseObject(company, Organization.class);
    }

    /** A game master: may delete or recommend anyone's posts. */
    @JSONField(name = "gm")
    public boolean isGM() {
        return gm;
    }

    /**
     * The name pins both the getter and the setter to the "gm" key, whatever bean name isGM and
     * setGM would give.
     */
    @JSONField(name = "gm")
    public void setGM(boolean gm) {
        this.gm = gm;
    }

    /** A tattoo shop (sector "30"). */
    @JSONField(serialize = false)
    public boolean isTattoo() {
        // The constant comes first, so a null sector gives false.
        return "30".equals(sector);
    }
}
