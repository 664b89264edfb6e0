package com.meltatra.im.net;

/**
 * A user or group of the directory, known by its name on a server.
 */
public class iIMPrincipal {

    private final String name;
    private final String server;
    private final String displayName;

    public iIMPrincipal(String name, String server, String displayName) {
        this.name = name;
        this.server = server;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** name@server */
    public String getUID() {
        return name + "@" + server;
    }
}
