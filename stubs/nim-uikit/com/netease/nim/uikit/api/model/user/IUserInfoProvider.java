// Stand-in for the NIM UI kit: IUserInfoProvider, where kit and app read user profiles.
package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {

    /**
     * The profile known for the account, or null (also for a null account).
     */
    UserInfo getUserInfo(String account);

    /**
     * Looks the account up and answers through the callback.
     */
    void getUserInfoAsync(String account, SimpleCallback<UserInfo> callback);
}
