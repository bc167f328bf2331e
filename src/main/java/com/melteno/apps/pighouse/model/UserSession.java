/*
 * A mutable holder for one session string, read and replaced through its getter and setter.
 */
package com.melteno.apps.pighouse.model;

/**
 * 登录后保存在本地数据库的 session
 */
public class UserSession {
    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
