package com.melrirex.ec7510a.bean.response;

/**
 * 服务器返回: code 0 is success, any other code comes with the server's message.
 */
public class BaseResponseBean<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
