package com.melrirex.ec7510a.bean.request;

/**
 * 注册请求: the same fields as a login.
 */
public class RegisterRequestBean extends LoginRequestBean {
}
