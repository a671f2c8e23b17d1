/*
 * Holds the login fields; Gson turns its two fields into the JSON body of the request.
 */
package com.melrirex.ec7510a.bean.request;

/**
 * 登录请求
 */
public class LoginRequestBean {
    private String userName;
    private String password;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
