/*
 * Carries the fields of a login result. These are identity strings such as nickname, real name,
 * phone, id number and invite code, an int id state, two further strings, a head portrait kept as
 * an untyped Object, and an int Code. Setters assign without checks, and toString gathers most
 * fields into one line for display.
 */
package com.lj.tjs.bean;

public class LoginBack {

    private String ExtPW;
    private String RegToken;
    /**
     * Typed as Object, so any value set here is kept unchanged, and toString prints it through its
     * own toString, or as null.
     */
    private Object HeadPortrait;
    private String IdNumber;
    private int IdState;
    private String InviteCode;
    private String MobilePhone;
    private String NickName;
    private String RealName;

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    @Override
    public String toString() {
        // Lists every field except IdState, quoting the string fields, while HeadPortrait and Code
        // appear unquoted.
        return "LoginBack{" +
                "NickName='" + NickName + '\'' +
                ", RealName='" + RealName + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                ", IdNumber='" + IdNumber + '\'' +
                ", InviteCode='" + InviteCode + '\'' +
                ", ExtPW='" + ExtPW + '\'' +
                ", RegToken='" + RegToken + '\'' +
                ", HeadPortrait=" + HeadPortrait +
                ", Code=" + Code +
                '}';
    }

    /**
     * Declared after toString but still an ordinary instance field; it stays 0 until setCode runs.
     */
    private int Code;

    public String getExtPW() {
        return ExtPW;
    }

    public String getRegToken() {
        return RegToken;
    }

    public Object getHeadPortrait() {
        return HeadPortrait;
    }

    public String getIdNumber() {
        return IdNumber;
    }

    public int getIdState() {
        return IdState;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public String getNickName() {
        return NickName;
    }

    public String getRealName() {
        return RealName;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setExtPW(String extPW) {
        ExtPW = extPW;
    }

    public void setRegToken(String regToken) {
        RegToken = regToken;
    }

    public void setHeadPortrait(Object HeadPortrait) {
        this.HeadPortrait = HeadPortrait;
    }

    public void setIdNumber(String IdNumber) {
        this.IdNumber = IdNumber;
    }

    public void setIdState(int IdState) {
        this.IdState = IdState;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

}
