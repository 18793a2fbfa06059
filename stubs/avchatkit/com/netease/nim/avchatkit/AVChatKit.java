// Stand-in for the NIM call kit (audio/video calls; no call service exists here): keeps the options
// and the providers the app sets up at start. With no call service, no call ever comes in or goes
// out, so nothing reads them.
package com.netease.nim.avchatkit;

import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;

public class AVChatKit {

    private static volatile AVChatOptions avChatOptions;
    private static volatile IUserInfoProvider userInfoProvider;
    private static volatile ITeamDataProvider teamDataProvider;

    private AVChatKit() {
    }

    public static void init(AVChatOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("AVChatOptions must not be null");
        }
        avChatOptions = options;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static void setTeamDataProvider(ITeamDataProvider provider) {
        teamDataProvider = provider;
    }
}
