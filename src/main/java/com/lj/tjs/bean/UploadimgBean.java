/*
 * Holds an upload reply: an int Code, a message, a file name and a URL path string, each stored
 * and returned through plain accessors without checks.
 */
package com.lj.tjs.bean;

public class UploadimgBean {

    /**
     * Stays 0 when never set.
     */
    private int Code;
    private String Msg;
    private String FileName;
    private String UrlPath;

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    public String getFileName() {
        return FileName;
    }

    public String getUrlPath() {
        return UrlPath;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public void setUrlPath(String UrlPath) {
        this.UrlPath = UrlPath;
    }
}
