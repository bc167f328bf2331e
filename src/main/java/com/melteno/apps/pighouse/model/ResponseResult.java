/*
 * Holds the three parts of a reply: an int status, a msg string and a response string. The
 * response is a string, so any structured content must be parsed in a separate step.
 */
package com.melteno.apps.pighouse.model;

/**
 * 服务器统一返回格式 {status, msg, response}，status 为 0 表示成功
 */
public class ResponseResult {
    private int status;
    private String msg;
    private String response;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getResponse() {
        return response;
    }
}
