package com.qualaro.ivy.model;

/**
 * checkVersion response: download url (empty = none), latest version, force-update threshold, changelog.
 */
public class VersionBean {
    private String url;
    private String version;
    private String ask_version;
    private String make_content;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getAsk_version() {
        return ask_version;
    }

    public String getMake_content() {
        return make_content;
    }
}
