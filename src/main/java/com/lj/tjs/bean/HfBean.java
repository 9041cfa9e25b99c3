/*
 * Describes one product with its price, stock, counts, sort value and timestamps, plus a list of
 * PESDataBean entries that each carry their own name, price and stock. The outer bean and each
 * entry keep separate JDPrice and StockCount fields, and nothing in the class keeps them in step.
 * toString prints every field, including the list, which calls each entry's toString.
 */
package com.lj.tjs.bean;

import java.util.List;

public class HfBean {

    private int PEId;
    private String ProName;
    private String MainImg;
    private int State;
    private String Describe;
    private String Details;
    /**
     * A double, so toString prints it through Double.toString and 12 appears as 12.0.
     */
    private double JDPrice;
    private int ExcCount;
    private int Sort;
    /**
     * StockCount, ExcCount and Sort are ints and read 0 until set.
     */
    private int StockCount;
    private String CreateTime;
    private String UpdateTime;
    /**
     * Null until set. getPESData returns this list itself, not a copy, so edits made through it
     * change the bean.
     */
    private List<PESDataBean> PESData;

    public String getCreateTime() {
        return CreateTime;
    }

    public String getDescribe() {
        return Describe;
    }

    public String getDetails() {
        return Details;
    }

    public int getExcCount() {
        return ExcCount;
    }

    public double getJDPrice() {
        return JDPrice;
    }

    public String getMainImg() {
        return MainImg;
    }

    public int getPEId() {
        return PEId;
    }

    public List<PESDataBean> getPESData() {
        return PESData;
    }

    public String getProName() {
        return ProName;
    }

    public int getSort() {
        return Sort;
    }

    public int getState() {
        return State;
    }

    public int getStockCount() {
        return StockCount;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public void setExcCount(int excCount) {
        ExcCount = excCount;
    }

    public void setJDPrice(double JDPrice) {
        this.JDPrice = JDPrice;
    }

    public void setMainImg(String mainImg) {
        MainImg = mainImg;
    }

    public void setPEId(int PEId) {
        this.PEId = PEId;
    }

    public void setPESData(List<PESDataBean> PESData) {
        this.PESData = PESData;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public void setState(int state) {
        State = state;
    }

    public void setStockCount(int stockCount) {
        StockCount = stockCount;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    /**
     * String fields are wrapped in single quotes, so a null string prints as 'null', while a null
     * PESData prints as null without quotes.
     */
    @Override
    public String toString() {
        return "HfBean{" +
                "PEId=" + PEId +
                ", ProName='" + ProName + '\'' +
                ", MainImg='" + MainImg + '\'' +
                ", State=" + State +
                ", Describe='" + Describe + '\'' +
                ", Details='" + Details + '\'' +
                ", JDPrice=" + JDPrice +
                ", ExcCount=" + ExcCount +
                ", Sort=" + Sort +
                ", StockCount=" + StockCount +
                ", CreateTime='" + CreateTime + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", PESData=" + PESData +
                '}';
    }

    /**
     * Static, so entries can be created on their own without an HfBean.
     */
    public static class PESDataBean {

        private int PESId;
        /**
         * A PEId separate from the outer bean's PEId; the class does not check that the two match.
         */
        private int PEId;
        private String PESName;
        private String CreateTime;
        private String UpdateTime;
        /**
         * Per-entry price, independent of the outer JDPrice.
         */
        private double JDPrice;
        private int StockCount;

        public String getCreateTime() {
            return CreateTime;
        }

        public double getJDPrice() {
            return JDPrice;
        }

        public int getPEId() {
            return PEId;
        }

        public int getPESId() {
            return PESId;
        }

        public String getPESName() {
            return PESName;
        }

        public int getStockCount() {
            return StockCount;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public void setJDPrice(double JDPrice) {
            this.JDPrice = JDPrice;
        }

        public void setPEId(int PEId) {
            this.PEId = PEId;
        }

        public void setPESId(int PESId) {
            this.PESId = PESId;
        }

        public void setPESName(String PESName) {
            this.PESName = PESName;
        }

        public void setStockCount(int stockCount) {
            StockCount = stockCount;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }

        /**
         * Uses the same quoting as the outer toString: names and times in single quotes, numbers
         * bare.
         */
        @Override
        public String toString() {
            return "PESDataBean{" +
                    "PESId=" + PESId +
                    ", PEId=" + PEId +
                    ", PESName='" + PESName + '\'' +
                    ", JDPrice=" + JDPrice +
                    ", StockCount=" + StockCount +
                    ", CreateTime='" + CreateTime + '\'' +
                    ", UpdateTime='" + UpdateTime + '\'' +
                    '}';
        }
    }
}
