/*
 * Immutable value of one stored record; ids come from the database, so a new record built without
 * one carries null until it is read back.
 */
package com.galtevik.flash.beans;

/**
 * 一条二维码记录：list 为 "scanner"（扫描历史）或 "codes"（我的二维码），
 * type 为 1 文本、2 链接、3 邮箱、4 电话
 */
public class QRCodeDateBean {
    private Long id;
    private String list;
    private String content;
    private int type;
    /**
     * Epoch milliseconds, as the list formats and sorts it.
     */
    private long time;

    public QRCodeDateBean(String list, String content, int type, long time) {
        this(null, list, content, type, time);
    }

    public QRCodeDateBean(Long id, String list, String content, int type, long time) {
        this.id = id;
        this.list = list;
        this.content = content;
        this.type = type;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public String getList() {
        return list;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
