/*
 * Generic envelope for server replies, holding a status code, a message and a typed payload,
 * filled through its setters or by reflection.
 */
package com.brirator.net;

//服务器统一返回格式，code 为 200 表示成功
public class HttpResult<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
