/*
 * Holds an address as the backend stores it. It is Serializable so it can travel between screens
 * as the "intent_address_key" extra. The id has no setter, so only addresses received from
 * elsewhere carry one.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

public class Address implements Serializable {

    private String id;
    private String name;
    private String tel;
    private String detailAddress;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
