/*
 * Holds fixed values shared across the app: the host and port of the server and of the camera
 * server, account credentials, a WeChat app id, a payment action string, and region and project
 * ids.
 */
package com.melteno.apps.pighouse;

public class Constants {
    public static final String SERVER_IP = "203.0.113.10";
    public static final int SERVER_PORT = 8888;

    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";

    public static final String ACTION_PAYED = "action_payed";

    public static final String CAMERA_SERVER_IP = "203.0.113.10";
    public static final int CAMERA_SERVER_PORT = 60443;

    public static final String USER_NAME = "admin";
    public static final String PASSWORD = "YOUR_PASSWORD";

    public static final int RegionID = 2;
    public static final String ProjectID = "2";
    public static final String ADMIN_PWD = "YOUR_ADMIN_PASSWORD";
}
