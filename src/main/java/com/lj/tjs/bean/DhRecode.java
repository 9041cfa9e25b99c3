/*
 * Data for one DhRecode row; DhRecodeAdapter reads its name, time, amount and state.
 */
package com.lj.tjs.bean;

public class DhRecode {

    private String CreateTime;

    private String PESName;

    /**
     * A double, so the adapter prints 3 after its minus sign as -3.0.
     */
    private double PayJD;

    private String ProName;

    private int rowNum;

    /**
     * The adapter maps 0 to 3 to labels and leaves any other value blank.
     */
    private int State;

    public String getCreateTime(){
        return this.CreateTime;
    }

    public String getPESName(){
        return this.PESName;
    }

    public double getPayJD(){
        return this.PayJD;
    }

    public String getProName(){
        return this.ProName;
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

    public void setPESName(String PESName){
        this.PESName = PESName;
    }

    public void setPayJD(double PayJD){
        this.PayJD = PayJD;
    }

    public void setProName(String ProName){
        this.ProName = ProName;
    }

    public void setRowNum(int rowNum){
        this.rowNum = rowNum;
    }

    public void setState(int State){
        this.State = State;
    }

}
