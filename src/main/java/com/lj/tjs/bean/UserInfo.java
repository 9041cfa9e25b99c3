/*
 * Holds a user profile. It has nickname, head portrait, real name and id number strings, an int id
 * state and an int count. It also has two balances kept as strings, a boxed Double total and an
 * int AVID. Accessors pass every value through unchanged.
 */
package com.lj.tjs.bean;

public class UserInfo {


    /**
     * Declared ahead of the fields, but it assigns the same private IdNumber that getIdNumber
     * returns.
     */
    public void setIdNumber(String idNumber) {
        IdNumber = idNumber;
    }

    private String NickName;
    private String HeadPortrait;
    private String RealName;
    private String IdNumber;
    private int IdState;
    private int ISCount;
    /**
     * Both balances are strings, not numbers, so callers must parse them before doing arithmetic,
     * and a non-numeric value fails at that parse, not here.
     */
    private String JDBalance;
    private String JSBalance;
    /**
     * Boxed Double, so it stays null until set and getJDOutTotal can return null; unboxing that
     * null into a double throws NullPointerException.
     */
    private Double JDOutTotal;
    private int AVID;

    public int getAVID() {
        return AVID;
    }

    public void setAVID(int AVID) {
        this.AVID = AVID;
    }

    public void setISCount(int ISCount) {
        this.ISCount = ISCount;
    }

    public void setJDBalance(String JDBalance) {
        this.JDBalance = JDBalance;
    }

    public void setJDOutTotal(Double JDOutTotal) {
        this.JDOutTotal = JDOutTotal;
    }

    public String getJSBalance() {
        return JSBalance;
    }

    public void setJSBalance(String JSBalance) {
        this.JSBalance = JSBalance;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setHeadPortrait(String HeadPortrait) {
        this.HeadPortrait = HeadPortrait;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public void setIdState(int IdState) {
        this.IdState = IdState;
    }

    public String getNickName() {
        return NickName;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public String getRealName() {
        return RealName;
    }

    public String getIdNumber() {
        return IdNumber;
    }

    public int getIdState() {
        return IdState;
    }

    public int getISCount() {
        return ISCount;
    }

    public String getJDBalance() {
        return JDBalance;
    }

    public Double getJDOutTotal() {
        return JDOutTotal;
    }
}
