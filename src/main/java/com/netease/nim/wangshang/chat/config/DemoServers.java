/*
 * Builds the base URLs for the app's HTTP API, choosing the test or the production server from
 * ServerConfig.testServer().
 */
package com.netease.nim.wangshang.chat.config;

/*
 * App URL配置
 *
 */
public class DemoServers {

    //测试地址
    private static final String API_SERVER_TEST = "http://223.252.220.238:8080/api/";

    //正式地址
    private static final String API_SERVER = "https://app.netease.im/api/";

    public static String apiServer() {
        return ServerConfig.testServer() ? API_SERVER_TEST : API_SERVER;
    }

    public static String chatRoomAPIServer() {
        // Both base URLs end with a slash, so this yields a chatroom subpath.
        return apiServer() + "chatroom/";
    }
}
