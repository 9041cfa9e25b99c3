/*
 * Holds one daily ranking row with an int rank number, a nickname and an int day value; the fields
 * stay 0 or null until their setters run.
 */
package com.lj.tjs.bean;

public class PhDayJs {

    private int RankNo;
    private String NickName;
    private int DayJSValue;

    public int getDayJSValue() {
        return DayJSValue;
    }

    public String getNickName() {
        return NickName;
    }

    public int getRankNo() {
        return RankNo;
    }

    public void setDayJSValue(int DayJSValue) {
        this.DayJSValue = DayJSValue;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setRankNo(int RankNo) {
        this.RankNo = RankNo;
    }
}
