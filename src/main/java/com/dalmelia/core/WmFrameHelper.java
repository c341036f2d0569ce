/*
 * Maps a command number to a message kind: 100000–199999 gives HTTP, 200000–299999 gives CUSTOM,
 * and any other value is logged and returns null.
 */
package com.dalmelia.core;

import com.dalmelia.core.lib.WmLog;

/**
 * 框架的一些辅助工具
 */
public class WmFrameHelper {
    public enum TYPE {
        HTTP,
        CUSTOM
    }


    public static TYPE getMessageType(int cmd) {
        TYPE type = null;
        if (cmd >= 100000 && cmd < 200000) {
            type = TYPE.HTTP;
        } else if (cmd >= 200000 && cmd < 300000) {
            type = TYPE.CUSTOM;
        } else {
            WmLog.e("cmd invalid:cmd=" + cmd);
        }
        return type;
    }


}
