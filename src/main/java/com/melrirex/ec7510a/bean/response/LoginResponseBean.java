/*
 * Gson fills the token and the nested user's id from a login or register answer.
 */
package com.melrirex.ec7510a.bean.response;

/**
 * 登录/注册返回
 */
public class LoginResponseBean {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String id;

        public String getId() {
            return id;
        }
    }
}
