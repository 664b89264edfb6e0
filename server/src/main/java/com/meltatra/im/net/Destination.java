package com.meltatra.im.net;

/**
 * A conference room or news topic, known by its name on a server.
 */
public class Destination {

    private final String name;
    private final String server;

    public Destination(String name, String server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    /** name@server */
    public String getFQName() {
        return name + "@" + server;
    }

    public String getUID() {
        return getFQName();
    }
}
