/*
 * Serializable description of an app with appId, name, description, appUrl, icon and bannerIcon.
 * PreferredViewerService returns lists of these grouped by MDO type. Every field is a nullable
 * string with a plain getter and setter. The icon fields hold strings, not image bytes, and
 * nothing here checks that appUrl is a well-formed URL.
 */
package com.jalmenex.life.appstore.dto;

import java.io.Serializable;

public class AppDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appId;
    private String name;
    private String description;
    private String appUrl;
    private String icon;
    private String bannerIcon;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBannerIcon() {
        return bannerIcon;
    }

    public void setBannerIcon(String bannerIcon) {
        this.bannerIcon = bannerIcon;
    }
}
