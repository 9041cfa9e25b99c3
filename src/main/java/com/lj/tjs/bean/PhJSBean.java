/*
 * Holds one ranking row with an int rank number, a nickname and an int balance, read and written
 * through plain getters and setters.
 */
package com.lj.tjs.bean;

public class PhJSBean {

    private int RankNo;
    private String NickName;
    private int JSBalance;

    public int getJSBalance() {
        return JSBalance;
    }

    public String getNickName() {
        return NickName;
    }

    public int getRankNo() {
        return RankNo;
    }

    public void setJSBalance(int JSBalance) {
        this.JSBalance = JSBalance;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setRankNo(int RankNo) {
        this.RankNo = RankNo;
    }

    @Override
    public String toString() {
        // Quotes only the nickname, so RankNo 2, NickName b and JSBalance 7 print as
        // PhJSBean{RankNo=2, NickName='b', JSBalance=7}.
        return "PhJSBean{" +
                "RankNo=" + RankNo +
                ", NickName='" + NickName + '\'' +
                ", JSBalance=" + JSBalance +
                '}';
    }
}
