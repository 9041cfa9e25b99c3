/*
 * Carries a single integer SmsId with a getter, a setter and a toString that prints it.
 */
package com.lj.tjs.bean;

public class CodeId {
    private int SmsId;

    public int getSmsId() {
        return SmsId;
    }

    public void setSmsId(int smsId) {
        SmsId = smsId;
    }

    @Override
    public String toString() {
        return "CodeId{" +
                "SmsId=" + SmsId +
                '}';
    }
}
