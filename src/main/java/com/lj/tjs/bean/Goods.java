/*
 * Holds two lists that arrive together: ProData rows, which GoodsAdapter renders as products, and
 * TakeTurnsData entries, each with a title, image source, jump fields and timestamps. Both nested
 * types are static, so they can be created without a Goods instance. The getters return the stored
 * lists themselves, so changes made through them show up in this object.
 */
package com.lj.tjs.bean;

import java.util.ArrayList;

public class Goods {

    /**
     * Null until set, in which case getProData returns null; the same holds for TakeTurnsData.
     */
    private ArrayList<ProDataBean> ProData;
    private ArrayList<TakeTurnsDataBean> TakeTurnsData;

    public ArrayList<ProDataBean> getProData() {
        return ProData;
    }

    public ArrayList<Goods.TakeTurnsDataBean> getTakeTurnsData() {
        return TakeTurnsData;
    }

    public void setProData(ArrayList<ProDataBean> ProData) {
        this.ProData = ProData;
    }

    public void setTakeTurnsData(ArrayList<TakeTurnsDataBean> TakeTurnsData) {
        this.TakeTurnsData = TakeTurnsData;
    }

    /**
     * One product; GoodsAdapter reads its ProName, JDPrice, StockCount, ExcCount, MainImg and
     * State.
     */
    public static class ProDataBean {

        private int PEId;
        private String ProName;
        /**
         * Passed to Glide as the load source, while the row shows the nopic placeholder during
         * loading.
         */
        private String MainImg;
        /**
         * In GoodsAdapter, State 0 gives the button its first label and any other value gives the
         * second.
         */
        private int State;
        private String Describe;
        /**
         * A double, so GoodsAdapter's concatenation prints 20 as 20.0 before the HDW suffix.
         */
        private double JDPrice;
        private int rowNum;
        private int ExcCount;
        /**
         * Passed to the goodscount format ahead of ExcCount.
         */
        private int StockCount;

        public String getDescribe() {
            return Describe;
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

        public String getProName() {
            return ProName;
        }

        public int getRowNum() {
            return rowNum;
        }

        public int getState() {
            return State;
        }

        public int getStockCount() {
            return StockCount;
        }

        public void setDescribe(String describe) {
            Describe = describe;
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

        public void setProName(String proName) {
            ProName = proName;
        }

        public void setRowNum(int rowNum) {
            this.rowNum = rowNum;
        }

        public void setState(int state) {
            State = state;
        }

        public void setStockCount(int stockCount) {
            StockCount = stockCount;
        }
    }

    /**
     * Plain holder whose String fields are null and whose int fields are 0 until set.
     */
    public static class TakeTurnsDataBean {

        private int TTCId;
        private String Title;
        private String ImgSrc;
        private int JumpType;
        private String JumpPage;
        private String CreateTime;
        private String UpdateTime;
        private int TTId;

        public String getCreateTime() {
            return CreateTime;
        }

        public String getImgSrc() {
            return ImgSrc;
        }

        public String getJumpPage() {
            return JumpPage;
        }

        public int getJumpType() {
            return JumpType;
        }

        public int getTTCId() {
            return TTCId;
        }

        public int getTTId() {
            return TTId;
        }

        public String getTitle() {
            return Title;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public void setImgSrc(String imgSrc) {
            ImgSrc = imgSrc;
        }

        public void setJumpPage(String jumpPage) {
            JumpPage = jumpPage;
        }

        public void setJumpType(int jumpType) {
            JumpType = jumpType;
        }

        public void setTTCId(int TTCId) {
            this.TTCId = TTCId;
        }

        public void setTTId(int TTId) {
            this.TTId = TTId;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }
    }
}
