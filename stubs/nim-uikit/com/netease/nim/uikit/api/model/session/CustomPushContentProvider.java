// Stand-in for the NIM UI kit: CustomPushContentProvider, the text a push notification would show
// for a message (null keeps the message's own text). The kit keeps it for the app; the SDK
// stand-in sends no pushes.
package com.netease.nim.uikit.api.model.session;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface CustomPushContentProvider {

    String getPushContent(IMMessage message);
}
