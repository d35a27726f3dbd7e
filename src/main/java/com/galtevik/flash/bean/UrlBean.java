/*
 * Read-only holder of that answer's two strings; with no setters, only reflection can fill the
 * fields.
 */
package com.galtevik.flash.bean;

/**
 * 配置服务器的应答：{"status": ..., "result": ...}
 */
public class UrlBean {
    private String status;
    private String result;

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
