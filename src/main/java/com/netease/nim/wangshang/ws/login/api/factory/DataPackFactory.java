/*
 * Hands out one shared DataPack builder, preloaded with an app key, version 1.0 and an access
 * token, which every login-flow request fills with a service and content and then builds. init
 * creates the single factory lazily, and the factory constructor creates the static builder only
 * once. init then stamps the builder with the current time on every call. Because the builder is
 * shared, each caller's setService and setContent overwrite the values left by the previous
 * request.
 */
package com.netease.nim.wangshang.ws.login.api.factory;

import com.imperial.common.proto.DataPackProto;
import com.netease.nim.wangshang.framwork.tool.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataPackFactory {
    private static DataPackFactory                                 _instance           = null;
    private static DataPackProto.DataPack.DataPackBuilder          builder             = null;// builder设置全局
    private        SimpleDateFormat                                simpleDateFormat    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DataPackFactory() {
        // The timestamp is set when the builder is first created and refreshed by init() on
        // every later call.
        long currentTime = 0;
        // The time is formatted only to whole seconds before stringToLong parses it, so any
        // milliseconds are lost; for example 12:00:00.750 is handled as 12:00:00.
        String timeString = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        try {
            currentTime = StringUtils.stringToLong(timeString,"yyyy-MM-dd HH:mm:ss");
            if (builder == null) {
                builder = DataPackProto.DataPack.newBuilder()
                                  .setAppKey("YOUR_APP_KEY")
                                  .setVersion(1.0f)
                                  .setAccessToken("YOUR_SECRET_KEY")
                                  .setTimestamps(currentTime);
            }
        } catch (ParseException e) {
            // If parsing fails here the builder is never created, and init then returns null.
            e.printStackTrace();
        }
    }

    public static DataPackProto.DataPack.DataPackBuilder init() {
        if (_instance == null){
            _instance = new DataPackFactory();
        }
        // This runs on the first call too, right after the constructor has set the same timestamp.
        _instance.refreshTimestamp();

        return builder;
    }

    private void refreshTimestamp() {
        try {
            String timeString = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            long currentTime = StringUtils.stringToLong(timeString, "yyyy-MM-dd HH:mm:ss");
            if (builder != null) {
                builder.setTimestamps(currentTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
