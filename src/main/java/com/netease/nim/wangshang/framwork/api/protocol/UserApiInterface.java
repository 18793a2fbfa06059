package com.netease.nim.wangshang.framwork.api.protocol;

/**
 * 用户协议：EducationApiFactory 以 Retrofit 创建的接口。应用中没有代码经它发请求，
 * 所以这里没有声明任何请求。
 */
public interface UserApiInterface {
}
