/*
 * Names the test, pre-release and production environments; testServer() is true only when
 * ServerEnvs.SERVER is TEST, so pre-release counts as production.
 */
package com.netease.nim.wangshang.chat.config;

/*
 * 服务器配置选择
 *
 */
public final class ServerConfig {

    public enum ServerEnv {
        TEST("t"), // 测试服
        PRE_REL("p"), // 预发布
        REL("r"); // 正式服

        ServerEnv(String tag) {
            this.tag = tag;
        }

        String tag;
    }

    public static boolean testServer() {
        return ServerEnvs.SERVER == ServerEnv.TEST;
    }
}
