/*
 * Holds one invitation record as three strings, a creation time, a mobile phone number and a
 * nickname, each read and written through a plain getter and setter with no checks.
 */
package com.lj.tjs.bean;

public class InviteRecodeBean {

    private String CreateTime;
    private String MobilePhone;
    private String NickName;

    public String getCreateTime() {
        return CreateTime;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public String getNickName() {
        return NickName;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }
}
