/*
 * Holds one record with a row number, a creation time, an address string, an int state and two
 * boxed Double amounts. It implements Serializable, and each field is a String, a boxed Double or
 * an int, so instances can be written with Java serialization.
 */
package com.lj.tjs.bean;

import java.io.Serializable;

public class ZcRecodeBean implements Serializable {

    private int rowNum;
    private String CreateTime;
    /**
     * JDValue and ServiceCharge are boxed Doubles that start as null, so their getters may return
     * null, and unboxing null into a double throws NullPointerException.
     */
    private Double JDValue;
    private String OWAddress;
    private Double ServiceCharge;
    private int State;

    public int getRowNum() {
        return rowNum;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public Double getJDValue() {
        return JDValue;
    }

    public String getOWAddress() {
        return OWAddress;
    }

    public Double getServiceCharge() {
        return ServiceCharge;
    }

    public int getState() {
        return State;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setJDValue(Double JDValue) {
        this.JDValue = JDValue;
    }

    public void setOWAddress(String OWAddress) {
        this.OWAddress = OWAddress;
    }

    public void setServiceCharge(Double serviceCharge) {
        ServiceCharge = serviceCharge;
    }

    public void setState(int State) {
        this.State = State;
    }
}
