/*
 * Mutable record of one upload: its status, which starts at UPLOADING, plus the request id and
 * result URL that callers set once they are known.
 */
package com.alibaba.security.rp.utils;

public class UploadTask {
    private UploadStatus status;
    private String requestId;
    private String resultUrl;

    /**
     * Each status carries a fixed integer code from 0 to 2.
     */
    public enum UploadStatus {
        UPLOADING(0),
        UPLOAD_SUCCCESSED(1),
        UPLOAD_FAILED(2);

        private int code;

        private UploadStatus(int code) {
            this.code = code;
        }
    }

    public UploadTask() {
        this.status = UploadStatus.UPLOADING;
    }

    public UploadStatus getStatus() {
        return this.status;
    }

    public void setStatus(UploadStatus uploadStatus) {
        this.status = uploadStatus;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getResultUrl() {
        return this.resultUrl;
    }
}
