/*
 * Keeps a single base URL constant, which ends in a slash.
 */
package com.qweather.sdk.config;

public class ApiConstants {
    public static final String BASE_URL = "https://api.qweather.net/v7/sdk/";
}
