/*
 * Holds one transaction record. It has a row number, a number string, a name string and a creation
 * time. It also has two type-and-value pairs: one pairs an int type with a double value, the other
 * an int type with an int value. Accessors pass every value through unchanged.
 */
package com.lj.tjs.bean;

/**
 * 交易流水
 */
public class RecodeBean {

    private int rowNum;
    private String FloNumber;
    private String FloName;
    private String CreateTime;
    /**
     * Pairs with the double JDValue below; the code gives no meaning to any particular type
     * number.
     */
    private int JDType;
    private double JDValue;
    /**
     * Pairs with the int JSValue, so that amount can only hold whole numbers, unlike JDValue.
     */
    private int JSType;
    private int JSValue;

    public int getRowNum() {
        return rowNum;
    }

    public String getFloNumber() {
        return FloNumber;
    }

    public String getFloName() {
        return FloName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getJDType() {
        return JDType;
    }

    public double getJDValue() {
        return JDValue;
    }

    public int getJSType() {
        return JSType;
    }

    public int getJSValue() {
        return JSValue;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public void setFloNumber(String FloNumber) {
        this.FloNumber = FloNumber;
    }

    public void setFloName(String FloName) {
        this.FloName = FloName;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setJDType(int JDType) {
        this.JDType = JDType;
    }

    public void setJDValue(double JDValue) {
        this.JDValue = JDValue;
    }

    public void setJSType(int JSType) {
        this.JSType = JSType;
    }

    public void setJSValue(int JSValue) {
        this.JSValue = JSValue;
    }

    @Override
    public String toString() {
        // Prints all eight fields in declaration order and quotes the three string fields.
        return "RecodeBean{" +
                "rowNum=" + rowNum +
                ", FloNumber='" + FloNumber + '\'' +
                ", FloName='" + FloName + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", JDType=" + JDType +
                ", JDValue=" + JDValue +
                ", JSType=" + JSType +
                ", JSValue=" + JSValue +
                '}';
    }
}
