package com.meltatra.im.server;

/**
 * The server's identity: its config folder and domain, from system properties.
 */
public class NMS {

    public static String getConfigDir() {
        return System.getProperty("iim.configdir", "config");
    }

    public static String getName() {
        return System.getProperty("iim.domain", "localhost");
    }
}
