/*
 * Adds a typed data payload to the code and message fields shared with HttpResultBase.
 */
package com.brasarix.wangshang.http;

/**
 * 带数据的服务器应答：{"code":"200","message":"...","data":...}，data 按接口声明的类型解析。
 */
public class HttpResult<T> extends HttpResultBase {

    protected T data;

    public T getData() {
        return data;
    }
}
