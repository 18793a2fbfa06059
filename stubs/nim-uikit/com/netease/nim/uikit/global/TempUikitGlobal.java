// Stand-in for the NIM UI kit: TempUikitGlobal, a process-wide flag asking the chat screen to
// refresh its messages (set after a transfer message was sent).
package com.netease.nim.uikit.global;

public class TempUikitGlobal {

    public static volatile boolean sIsUpdateMessage = false;
}
