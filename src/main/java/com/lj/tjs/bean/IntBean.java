/*
 * Wraps one integer, InvitCount, with a getter and a setter.
 */
package com.lj.tjs.bean;

public class IntBean {

    private int InvitCount;

    public int getInvitCount(){
        return this.InvitCount;
    }

    public void setInvitCount(int InvitCount){
        this.InvitCount = InvitCount;
    }

}
