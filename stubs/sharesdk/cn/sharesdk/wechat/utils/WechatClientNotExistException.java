package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WechatClientNotExistException (cn.sharesdk.wechat.utils): what a WeChat
 * platform reports when WeChat is not installed.
 */
public class WechatClientNotExistException extends Throwable {

    public WechatClientNotExistException() {
        super("WeChat is not installed");
    }
}
