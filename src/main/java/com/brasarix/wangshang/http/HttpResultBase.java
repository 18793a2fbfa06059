package com.brasarix.wangshang.http;

/**
 * 服务器应答的公共部分：code 为 "200" 表示成功，其他值由 message 说明原因。
 * BaseObserver 在处理出错时按 getCode()/getMessage() 报告失败。
 */
public class HttpResultBase {

    protected String code;
    protected String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 成功的应答码是 "200"。
     */
    public boolean isSuccess() {
        return "200".equals(code);
    }
}
