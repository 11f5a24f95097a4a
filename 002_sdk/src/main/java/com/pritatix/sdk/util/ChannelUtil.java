/*
 * Maps a numeric channel type to its display name.
 */
package com.pritatix.sdk.util;

/**
 * 渠道类型与渠道名的对应：1 Googleplay，2 Facebook，4 Twitter
 */
public class ChannelUtil {

    public static String getChannelName(int channelType) {
        switch (channelType) {
            case 1:
                return "Googleplay";
            case 2:
                return "Facebook";
            case 4:
                return "Twitter";
            default:
                // Any other value, such as 3, gives null.
                return null;
        }
    }
}
