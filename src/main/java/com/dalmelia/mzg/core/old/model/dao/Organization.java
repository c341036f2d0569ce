package com.dalmelia.mzg.core.old.model.dao;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * The company an account works for; kept on the account as JSON text.
 */
public class Organization implements Serializable {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * fastjson builds the JSON from the getters, so the keys are "name" and "address".
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
