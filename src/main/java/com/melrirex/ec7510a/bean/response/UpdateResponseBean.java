/*
 * Holds an update check reply as plain getters and setters with no parsing or checks; the upgrade
 * flag is an int while the force flag is a String, so callers must compare them differently.
 */
package com.melrirex.ec7510a.bean.response;

/**
 * 升级请求返回
 */
public class UpdateResponseBean {
    /**
     * Stays 0 if the reply never sets it.
     */
    private int isupgrade;//是否升级
    private String appversion;//app 版本号
    private String isforce;//是否强制升级
    private String url;//下载地址
    private String notice;//升级信息
    private String md5;//md5 文件校验码

    public int getIsupgrade() {
        return isupgrade;
    }

    public void setIsupgrade(int isupgrade) {
        this.isupgrade = isupgrade;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getIsforce() {
        return isforce;
    }

    public void setIsforce(String isforce) {
        this.isforce = isforce;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
