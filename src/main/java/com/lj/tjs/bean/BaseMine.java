/*
 * Holds five integer completion fields and a nested DaySignin object, each with a plain getter and
 * setter; toString prints all of them, including DaySignin through its own toString.
 */
package com.lj.tjs.bean;

public class BaseMine {

    private int DSComplete;

    private int wxComplete;

    private int invComplete;

    private int loginComplete;

    private int RVComplete;

    /**
     * Null until set, in which case getDaySignin returns null.
     */
    private DaySignin DaySignin;

    public BaseMine.DaySignin getDaySignin(){
        return this.DaySignin;
    }

    public int getDSComplete(){
        return this.DSComplete;
    }

    public int getInvComplete() {
        return invComplete;
    }

    public int getLoginComplete() {
        return loginComplete;
    }

    public int getRVComplete(){
        return this.RVComplete;
    }

    public int getWxComplete() {
        return wxComplete;
    }

    public void setDaySignin(BaseMine.DaySignin DaySignin){
        this.DaySignin = DaySignin;
    }

    public void setDSComplete(int DSComplete){
        this.DSComplete = DSComplete;
    }

    public void setInvComplete(int invComplete) {
        this.invComplete = invComplete;
    }

    public void setLoginComplete(int loginComplete) {
        this.loginComplete = loginComplete;
    }

    public void setRVComplete(int RVComplete){
        this.RVComplete = RVComplete;
    }

    public void setWxComplete(int wxComplete) {
        this.wxComplete = wxComplete;
    }

    /**
     * Prints the fields in a different order from their declaration, with DaySignin last; a null
     * DaySignin prints as null.
     */
    @Override
    public String toString() {
        return "BaseMine{" +
                "wxComplete=" + wxComplete +
                ", invComplete=" + invComplete +
                ", loginComplete=" + loginComplete +
                ", DSComplete=" + DSComplete +
                ", RVComplete=" + RVComplete +
                ", DaySignin=" + DaySignin +
                '}';
    }

    /**
     * Not static, so each DaySignin instance needs an enclosing BaseMine, and code outside
     * BaseMine must create one as outer.new DaySignin().
     */
    public class DaySignin {

        private int DSigComplete;

        /**
         * An int like DSigComplete, so both read 0 until set.
         */
        private int DayNo;

        public int getDSigComplete(){
            return this.DSigComplete;
        }

        public int getDayNo(){
            return this.DayNo;
        }

        public void setDSigComplete(int DSigComplete){
            this.DSigComplete = DSigComplete;
        }

        public void setDayNo(int DayNo){
            this.DayNo = DayNo;
        }

        @Override
        public String toString() {
            return "DaySignin{" +
                    "DSigComplete=" + DSigComplete +
                    ", DayNo=" + DayNo +
                    '}';
        }
    }
}
