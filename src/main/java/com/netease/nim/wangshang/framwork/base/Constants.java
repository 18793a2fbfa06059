package com.netease.nim.wangshang.framwork.base;

/**
 * 常量
 */
public class Constants {

    /**
     * 登录注册协议的服务名：DataPack 的 service 字段，服务端据此选择操作
     */
    public static class Api {
        // 登录（密码或验证码）
        public static final String getLogin = "user.login";
        // 获取登录验证码
        public static final String getLoginCode = "user.loginCode";
        // 获取注册验证码
        public static final String getCodeNum = "user.registerCode";
        // 手机号是否可以注册
        public static final String getIsRegisterRequest = "user.isRegister";
        // 注册
        public static final String getRegisteRequest = "user.register";
        // 获取找回密码验证码
        public static final String getCodeForget = "user.forgetCode";
        // 找回密码前：手机号是否已注册，已注册时返回 userid
        public static final String getForgetRequest = "user.forget";
        // 重置密码
        public static final String getResetRequest = "user.resetPassword";
    }
}
