/*
 * Holds a reply made of a result string, an SMS id, a description, an int Code and a message
 * string, with plain accessors and a toString for display.
 */
package com.lj.tjs.bean;

public class ReMessage {

    private String Result;
    private String SmsId;
    private String Describe;
    private int Code;
    private String Msg;

    public String getResult() {
        return Result;
    }

    public String getSmsId() {
        return SmsId;
    }

    public String getDescribe() {
        return Describe;
    }

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public void setSmsId(String SmsId) {
        this.SmsId = SmsId;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    @Override
    public String toString() {
        // SmsId is the only string printed without quotes, so an SmsId of 12 shows as SmsId=12,
        // while a Msg of x shows as Msg='x'.
        return "ReMessage{" +
                "Result='" + Result + '\'' +
                ", SmsId=" + SmsId +
                ", Describe='" + Describe + '\'' +
                ", Code=" + Code +
                ", Msg='" + Msg + '\'' +
                '}';
    }
}
