/*
 * Holds two int limits and a boxed Float ratio. Setters store values unchanged, so nothing here
 * keeps MiniExtJD at or below MaxExtJD.
 */
package com.lj.tjs.bean;

public class ZcSX {

    private int MaxExtJD;
    private int MiniExtJD;
    private Float SCRatio;

    /**
     * Sets SCRatio.
     */
    public void setSCRatio(Float SCRatio) {
        this.SCRatio = SCRatio;
    }

    public int getMaxExtJD() {
        return MaxExtJD;
    }

    public int getMiniExtJD() {
        return MiniExtJD;
    }

    public Float getSCRatio() {
        return SCRatio;
    }

    public void setMaxExtJD(int MaxExtJD) {
        this.MaxExtJD = MaxExtJD;
    }

    public void setMiniExtJD(int MiniExtJD) {
        this.MiniExtJD = MiniExtJD;
    }

    @Override
    public String toString() {
        // Quotes the two int values, so MiniExtJD 1, MaxExtJD 9 and SCRatio 0.5 print as
        // ZcSX{MiniExtJD='1', MaxExtJD='9', SCRatio=0.5}.
        return "ZcSX{" +
                "MiniExtJD='" + MiniExtJD + '\'' +
                ", MaxExtJD='" + MaxExtJD + '\'' +
                ", SCRatio=" + SCRatio +
                '}';
    }
}
