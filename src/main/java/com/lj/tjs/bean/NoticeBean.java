/*
 * Holds one notice entry: a row number, a notice id, a title, a content string and an update time,
 * each exposed by a getter and setter that pass values straight through.
 */
package com.lj.tjs.bean;

/**
 * 公告实体
 */
public class NoticeBean {

    /**
     * The only field here with a lowercase initial; like NotId it stays 0 when never set.
     */
    private int rowNum;
    private int NotId;
    private String NotTitle;
    private String NotContent;
    private String UpdateTime;

    public int getRowNum() {
        return rowNum;
    }

    public int getNotId() {
        return NotId;
    }

    public String getNotTitle() {
        return NotTitle;
    }

    public String getNotContent() {
        return NotContent;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public void setNotId(int NotId) {
        this.NotId = NotId;
    }

    public void setNotTitle(String NotTitle) {
        this.NotTitle = NotTitle;
    }

    public void setNotContent(String NotContent) {
        this.NotContent = NotContent;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }
}
