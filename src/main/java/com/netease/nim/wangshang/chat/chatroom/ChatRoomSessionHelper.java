package com.netease.nim.wangshang.chat.chatroom;

/**
 * 聊天室的消息定制。应用没有自己的聊天室消息类型和按钮，所以 init 不注册任何东西，聊天室用 UI 组件的默认显示。
 */
public class ChatRoomSessionHelper {

    public static void init() {
    }
}
