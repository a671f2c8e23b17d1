/*
 * Holds the fields of an update check request as plain getters and setters with no validation;
 * every string field stays null until its setter is called.
 */
package com.melrirex.ec7510a.bean.request;

/**
 * 升级请求
 */
public class UpdateRequestBean {
    private String languagecode;
    private String phoneid;
    private String appversion;
    private String mac;
    private String sysversion;
    /**
     * Defaults to 2, so a request built without calling setSystype still carries that value.
     */
    private int systype=2;

    public String getLanguagecode() {
        return languagecode;
    }

    public void setLanguagecode(String languagecode) {
        this.languagecode = languagecode;
    }

    public String getPhoneid() {
        return phoneid;
    }

    public void setPhoneid(String phoneid) {
        this.phoneid = phoneid;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getSystype() {
        return systype;
    }

    public void setSystype(int systype) {
        this.systype = systype;
    }

    public String getSysversion() {
        return sysversion;
    }

    public void setSysversion(String sysversion) {
        this.sysversion = sysversion;
    }
}
