/*
 * Data holder for one CjBean record: creation time, prize name, state and row number, each with a
 * plain getter and setter.
 */
package com.lj.tjs.bean;

public class CjBean {

    /**
     * CjAdapter replaces each T in this value with a space before shortening the time, so the
     * value should arrive non-null.
     */
    private String CreateTime;

    private String PrizeName;

    private int State;

    private int rowNum;

    public String getCreateTime(){
        return this.CreateTime;
    }

    public String getPrizeName(){
        return this.PrizeName;
    }

    public int getRowNum(){
        return this.rowNum;
    }

    public int getState(){
        return this.State;
    }

    public void setCreateTime(String CreateTime){
        this.CreateTime = CreateTime;
    }

    public void setPrizeName(String PrizeName){
        this.PrizeName = PrizeName;
    }

    public void setRowNum(int rowNum){
        this.rowNum = rowNum;
    }

    public void setState(int State){
        this.State = State;
    }

}
