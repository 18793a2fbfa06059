package com.netease.nim.wangshang.chat.config;

/*
 * 环境配置
 *
 */
final class ServerEnvs {
    /***************************** 切换app服务器时配置 ***************************/

    static final ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL; // 测试服/预发布/正式服
}
