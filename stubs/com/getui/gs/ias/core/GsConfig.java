/*
 * Stand-in for the push/statistics SDK (com.getui.gs), which no registry serves: it keeps what it
 * is given and sends nothing.
 */
package com.getui.gs.ias.core;

public class GsConfig {

    private static String installChannel;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}
