/*
 * Holds version details for the app: a code, a download address, a major version and a package
 * name. All four are strings with plain getters and setters and no checks, so any field left unset
 * reads as null.
 */
package com.rendatia.expertclient.model;

/**
 * 服务端的应用版本信息
 */
public class AppVersionInfo {

    private String appCode;
    private String appDownloadUrl;
    private String appMajorVersion;
    private String appPackageName;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppMajorVersion() {
        return appMajorVersion;
    }

    public void setAppMajorVersion(String appMajorVersion) {
        this.appMajorVersion = appMajorVersion;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }
}
