/*
 * Read-only holder for a version name, notes and download URL; UpgradePopup shows the first two
 * and opens the URL.
 */
package com.melteno.apps.pighouse.model;

/**
 * 新版本信息
 */
public class VersionBean {
    private String versionName;
    private String content;
    private String url;

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
