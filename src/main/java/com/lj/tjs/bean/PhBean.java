/*
 * Holds one ranking row: a rank number, a nickname and a double balance. The only constructor
 * takes all three values, so there is no no-argument constructor, and setters can still change
 * each field afterwards.
 */
package com.lj.tjs.bean;

/**
 * 排行榜
 */
public class PhBean {

    public PhBean(int rankNo, String nickName, double JDBalance) {
        RankNo = rankNo;
        NickName = nickName;
        this.JDBalance = JDBalance;
    }

    private int RankNo;
    private String NickName;
    private double JDBalance;

    public double getJDBalance() {
        return JDBalance;
    }

    public String getNickName() {
        return NickName;
    }

    public int getRankNo() {
        return RankNo;
    }

    public void setJDBalance(double JDBalance) {
        this.JDBalance = JDBalance;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setRankNo(int RankNo) {
        this.RankNo = RankNo;
    }

    @Override
    public String toString() {
        // For example, new PhBean(1, "a", 2.5) prints PhBean{RankNo=1, NickName='a',
        // JDBalance=2.5}.
        return "PhBean{" +
                "RankNo=" + RankNo +
                ", NickName='" + NickName + '\'' +
                ", JDBalance=" + JDBalance +
                '}';
    }
}
