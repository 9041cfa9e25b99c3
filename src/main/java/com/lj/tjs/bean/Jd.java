/*
 * Holds an account summary for one Uid: two double totals, two time strings and a list of
 * JDPackBean entries, each entry carrying an int Id and a double JDValue. Every accessor stores or
 * returns its field as is, with no validation, so a list that was never set stays null and callers
 * must check it.
 */
package com.lj.tjs.bean;

import java.util.List;

public class Jd {

    private double JDSurplus;
    private double JDTotal;
    private String SettleDate;
    private int Uid;
    private String UpdateTime;
    /**
     * Held by reference: setJDPack keeps the given list itself, so later changes to that list show
     * through getJDPack.
     */
    private List<JDPackBean> JDPack;

    public List<JDPackBean> getJDPack() {
        return JDPack;
    }

    public double getJDSurplus() {
        return JDSurplus;
    }

    public double getJDTotal() {
        return JDTotal;
    }

    public String getSettleDate() {
        return SettleDate;
    }

    public int getUid() {
        return Uid;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setJDPack(List<JDPackBean> JDPack) {
        this.JDPack = JDPack;
    }

    public void setJDSurplus(double JDSurplus) {
        this.JDSurplus = JDSurplus;
    }

    public void setJDTotal(double JDTotal) {
        this.JDTotal = JDTotal;
    }

    public void setSettleDate(String SettleDate) {
        this.SettleDate = SettleDate;
    }

    public void setUid(int Uid) {
        this.Uid = Uid;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public static class JDPackBean {

        private int Id;
        private double JDValue;

        public int getId() {
            return Id;
        }

        public double getJDValue() {
            return JDValue;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public void setJDValue(double JDValue) {
            this.JDValue = JDValue;
        }

        @Override
        public String toString() {
            // Prints only Id and JDValue, so Id 3 with JDValue 1.5 gives JDPackBean{Id=3,
            // JDValue=1.5}.
            return "JDPackBean{" +
                    "Id=" + Id +
                    ", JDValue=" + JDValue +
                    '}';
        }
    }
}
