/*
 * Holds one message record with eleven fields that have getters only. The sender side has name,
 * phone, type, address, content and attach. The reply side has reply, replyTime and replyRead. The
 * two time values, crtdt and replyTime, are longs, and replyRead is an int, so nothing in this
 * class changes a record once it has been filled in.
 */
package com.melteno.apps.pighouse.model;

/**
 * 来信
 */
public class MessageBean {
    private String id;
    private String name;
    private String phone;
    private String type;
    private String address;
    private String content;
    private String attach;
    private long crtdt;
    private String reply;
    private long replyTime;
    private int replyRead;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getAttach() {
        return attach;
    }

    public long getCrtdt() {
        return crtdt;
    }

    public String getReply() {
        return reply;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public int getReplyRead() {
        return replyRead;
    }
}
