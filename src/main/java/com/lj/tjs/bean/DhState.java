/*
 * Groups three integer fields, EHFCount, IdState and SIRCount, each 0 when unset, with getters,
 * setters and a toString that lists IdState first.
 */
package com.lj.tjs.bean;

public class DhState {
    private int EHFCount;
    private int IdState;
    private int SIRCount;

    public int getEHFCount() {
        return EHFCount;
    }

    public int getIdState() {
        return IdState;
    }

    public int getSIRCount() {
        return SIRCount;
    }

    public void setEHFCount(int EHFCount) {
        this.EHFCount = EHFCount;
    }

    public void setIdState(int idState) {
        IdState = idState;
    }

    public void setSIRCount(int SIRCount) {
        this.SIRCount = SIRCount;
    }

    @Override
    public String toString() {
        return "DhState{" +
                "IdState=" + IdState +
                ", EHFCount=" + EHFCount +
                ", SIRCount=" + SIRCount +
                '}';
    }
}
