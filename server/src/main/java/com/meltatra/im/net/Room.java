/*
 * A conference room; Settings checks its storage under the rooms folder.
 */
package com.meltatra.im.net;

public class Room extends Destination {

    public Room(String name, String server) {
        super(name, server);
    }
}
